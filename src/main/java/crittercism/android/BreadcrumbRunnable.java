/*
 * Records one breadcrumb in a JSON document that is read from and written back through g.a under
 * the key "breadcrumbsFileString". run parses that string into an object whose "current_session"
 * array holds two-element entries: the breadcrumb text and the value of d.a(). It appends the new
 * entry, trims the array back to 50 when it grows past that, and stores the serialized object
 * again. Any Exception along the way is caught and logged as a warning, so none escapes run.
 */
package crittercism.android;

import android.util.Log;

import com.crittercism.app.Crittercism;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BreadcrumbRunnable implements Runnable {
	private String breadcrumb = "";
	
    public BreadcrumbRunnable(final String breadcrumb) {
    	this.breadcrumb = breadcrumb;
    }
    
    @Override
    public final void run() {
    	try {
    		final f config = Crittercism.a();
    		String breadcrumb = this.breadcrumb;
    		
    		// When config.j is true, nothing is read or written.
    		boolean optOut = config.j;
    		if (optOut) {
    			return;
    		}
    		
    		String breadcrumbsFileString = g.a(config.e, "breadcrumbsFileString");

    		JSONArray breadcrumbArray = new JSONArray();
    		breadcrumbArray.put(breadcrumb);
    		breadcrumbArray.put(d.a());

    		JSONObject jsonObject = null;
    		JSONArray currentSessionJsonArray = null;
    		// A missing string, a string that fails to parse, or a "current_session" value that is
    		// not an array each start from an empty array, so earlier breadcrumbs are discarded
    		// rather than the new one being lost.
    		if (breadcrumbsFileString != null) {
    			try {
					jsonObject = new JSONObject(breadcrumbsFileString);
				} catch (JSONException e) {
					jsonObject = new JSONObject();
				}
				
    			boolean hasCurrentSession = jsonObject.has("current_session");
    			
    			if (hasCurrentSession) {
    				try {
						currentSessionJsonArray = jsonObject.getJSONArray("current_session");
					} catch (JSONException e) {
						currentSessionJsonArray = new JSONArray();						
					}
    			} else {
    				currentSessionJsonArray = new JSONArray();
    			}
    		} else {
    			jsonObject = new JSONObject();
    			currentSessionJsonArray = new JSONArray();		
    		}

    		currentSessionJsonArray.put(breadcrumbArray);

    		// Trimming happens after the append, so the array peaks at 51 entries: with 51 entries
    		// the copy takes index 0 plus indexes 2 to 50, leaving 50.
    		if (currentSessionJsonArray.length() > 50) {
    			/* Keep the first breadcrumb and drop the one right after it */
    			JSONArray newCurrentSessionJsonArray;
    			try {
					newCurrentSessionJsonArray = new JSONArray();
    			newCurrentSessionJsonArray.put(currentSessionJsonArray.getJSONArray(0));
    			for (int i=2; i < currentSessionJsonArray.length(); i++) {
    				newCurrentSessionJsonArray.put(currentSessionJsonArray.getJSONArray(i));
    			}
				} catch (JSONException e) {
					// If any entry is not itself an array, getJSONArray throws and the whole
					// session is replaced by an empty array.
					newCurrentSessionJsonArray = new JSONArray();
				}
				currentSessionJsonArray = newCurrentSessionJsonArray;
    		}

    		try {
				jsonObject.put("current_session", currentSessionJsonArray);
			} catch (JSONException e) { }
    		
    		String castString = new StringBuilder("Breadcrumbs: ").append(jsonObject.toString()).toString();
    		String ohhByeString = new StringBuilder("currentSessionJsonArray size: ").append(Integer.toString(currentSessionJsonArray.length())).toString();
    		
    		g.a(config.e, "breadcrumbsFileString", jsonObject.toString());
    	} catch (Exception e) {
    		Log.w("BreadcrumbRunnable", "Failed to leave breadcrumb.  Please contact us at support@vendor.example.");
    	}
    }
}
