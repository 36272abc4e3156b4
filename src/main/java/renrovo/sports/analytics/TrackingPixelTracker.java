/*
 * Sends fire-and-forget HTTP GET requests for tracking items whose Type is "Sponsor", ignoring
 * case. initTracking stores the settings manager and sets the flag that gates sending, and
 * deInitTracking clears that flag. track and trackEvent behave the same way: each starts a
 * background GetTrackingPixel task with the item's "url" parameter. The task fills the URL's
 * placeholders, requests it, logs the status line, and logs any failure as a warning.
 * startTracking and stopTracking do nothing.
 */
package renrovo.sports.analytics;

import android.os.AsyncTask;

import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrackingPixelTracker implements IAnalyticsTracker {
    protected SettingsManager mSettingsManager;

    /**
     * Only track and trackEvent check this flag; while it is false, items are dropped silently.
     */
    private boolean isInitialized = false;
    /**
     * Placeholders in the URL template; String.replace swaps every occurrence, not just the first.
     */
    private static final String TYPE = "[TYPE]";
    private static final String TIMESTAMP = "[TIMESTAMP]";
    /**
     * Substituted for [TYPE], chosen on each request from the settings' tablet flag.
     */
    private String mSmartphoneTypeTag = "";
    private String mTabletTypeTag = "";


    public TrackingPixelTracker(String smartphoneTypeTag, String tabletTypeTag) {
        isInitialized = false;
        mSmartphoneTypeTag = smartphoneTypeTag;
        mTabletTypeTag = tabletTypeTag;
    }

    @Override
    public boolean canParse(TrackingExtension item){
        // equalsIgnoreCase is called on the literal, so a null Type yields false rather than an
        // exception.
        if("Sponsor".equalsIgnoreCase(item.Type))
            return true;
        return false;
    }

    @Override
    public void initTracking(SettingsManager settingsManager) {
        // The manager is replaced on every call, even when already initialized, so later requests
        // use the newest one; only the first call logs.
        mSettingsManager = settingsManager;
        if (!isInitialized) {

            mSettingsManager.getLogger().debug("TrackingPixelTracker initTracking");

            isInitialized = true;

        }
    }

    @Override
    public void deInitTracking() {
        if (isInitialized) {
            isInitialized = false;
        }
    }

    @Override
    public void startTracking() {

    }

    @Override
    public void stopTracking() {

    }

    @Override
    public void track(TrackingExtension item) {
        if (isInitialized) {
            mSettingsManager.getLogger().debug("TrackingPixelTracker track item = " + item.toString());
            GetTrackingPixel downloadTask = new GetTrackingPixel();
            // The "url" parameter must be a String or the cast fails here. A null url reaches the
            // task, fails there, and is logged as a warning.
            downloadTask.execute((String) item.Parameters.get("url"));
        }
    }

    @Override
    public void trackEvent(TrackingExtension item) {
        if (isInitialized) {
            mSettingsManager.getLogger().debug("TrackingPixelTracker trackEvent item = " + item.toString());
            GetTrackingPixel downloadTask = new GetTrackingPixel();
            downloadTask.execute((String) item.Parameters.get("url"));
        }
    }

    public class GetTrackingPixel extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... templateurls) {
            String finalUrl = "";
            try{
                String templateurl = templateurls[0];
                String typeTag = "";
                if(mSettingsManager.getSettings().isTablet()){
                    typeTag = mTabletTypeTag;
                }
                else{
                    typeTag = mSmartphoneTypeTag;
                }
                // Example: template "p?t=[TIMESTAMP]&d=[TYPE]" on a tablet with tag "tab" becomes
                // "p?t=<current millis>&d=tab".
                finalUrl = templateurl.replace(TIMESTAMP,String.valueOf(System.currentTimeMillis()));
                finalUrl = finalUrl.replace(TYPE,typeTag);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpGet request = new HttpGet(finalUrl);
                    HttpResponse response = httpClient.execute(request);
                    mSettingsManager.getLogger().debug("TrackingPixelTracker getTrackingPixel response = " + response.getStatusLine().toString() + " for url = " + finalUrl);
                } finally {
                    // Runs whether execute succeeds or throws, so each task shuts down its own
                    // client.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            catch(Exception e)
            {
                // Catches every failure, including a null url or a malformed URI; finalUrl is
                // still "" if the failure came before substitution.
                mSettingsManager.getLogger().warning("TrackingPixelTracker getTrackingPixel exception = " + e.toString() + " for url = " + finalUrl);
            }
            return null;
        }
    }
}
