/*
 * Shows a web page as an ordinary fragment with pull-to-refresh. setUrl stores the address.
 * onCreateView then sets up the WebView with JavaScript and DOM storage, sends an empty title to
 * the shared title handler, loads the address and registers the WebView with the application's
 * shared pull-to-refresh attacher. A pull reloads the page and then ends the refresh indicator. On
 * destroy, the fragment clears the selection in the fragment the factory holds as its selection
 * reference.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends SherlockFragment 
	implements INavigationFragment, IWebViewFragment, PullToRefreshAttacher.OnRefreshListener { 

	private String mUrl;
    
    private WebView mWebView;
    
    ProgressBar loader;
    
    private PullToRefreshAttacher mPullToRefreshAttacher;   
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SportsApplication.getApplication().getSettingsManager().getLogger().info("WebViewFragment onCreateView");
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
			.setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// The attacher is shared across the application and fetched again each time the view is
		// built.
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		View view; 		
		view = inflater.inflate(R.layout.renrovo_fragment_webview, null);
        loader = (ProgressBar) view.findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);
        
        if (view != null) {
        	mWebView = (WebView) view.findViewById(R.id.webview);
        }
        
        // Alpha 0x7F over white gives a roughly half-transparent white background.
        mWebView.setBackgroundColor(0x7FFFFFFF);
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        setTitle("");
        
        mWebView.setWebViewClient(new OlympicsWebViewClient(this));  
        
        // mUrl must have been stored by setUrl before the view is built; otherwise it is null.
        mWebView.loadUrl(mUrl);
        
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            // Detect when the back button is pressed
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN steps back, so one press moves back one page.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                	
                    // Returning false when there is no history leaves the back key to the
                    // activity.
                    if (mWebView.canGoBack()) {
                    	mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });        
       
        // From here a pull on the WebView calls onRefreshStarted on this fragment.
        mPullToRefreshAttacher.addRefreshableView(mWebView, this);
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        SportsApplication.getApplication().getSettingsManager().getLogger().info("WebViewFragment onDestroy");
        // Null means no fragment is registered, and nothing is cleared.
        IHasSelectionFragment selectionFragment = 
        		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
        
        if (selectionFragment != null) {
        	selectionFragment.deselectAll();
        }
    }
    
	@Override
	public void setUrl(String url) {
		// Used only when onCreateView loads the page; later changes need setWebViewUrl.
		mUrl = url;
	}

	@Override
	public void setWebViewUrl(String url) {
        // Needs the view to exist, since mWebView is assigned in onCreateView.
        mWebView.loadUrl(url);
	}

	@Override
	public void setErrorVisibility(boolean visible) {
	}

	@Override
	public void setProgressBarVisibility(boolean visible) {
        // Before onCreateView, loader is null and the call does nothing.
        if (loader!= null && visible)
        	loader.setVisibility(View.VISIBLE);
        else if (loader != null && !visible)
        	loader.setVisibility(View.GONE);
	}

	@Override
	public void setWebViewVisibility(boolean visible) {
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// The background step does no work. The task only serves to reach onPostExecute on the UI
		// thread.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// A WebView may only be called on the UI thread, where onPostExecute runs.
				mWebView.reload();
				// onPostExecute already runs on the UI thread, so runOnUiThread runs this at once.
				// The indicator stops as soon as reload begins rather than when the page finishes.
				SportsApplication.getApplication().getSettingsManager().getParentActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mPullToRefreshAttacher.setRefreshComplete();
					}});
			}

		}.execute();
	}
	
	public void setTitle(String title)
	{
        // The title travels in the message's data bundle under the key "title". The shared handler
        // receives it on its own looper.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("title", title);
        msg.setData(b);
        SportsApplication.getApplication().getSettingsManager().getTitleHandler().sendMessage(msg);			
	}
}
