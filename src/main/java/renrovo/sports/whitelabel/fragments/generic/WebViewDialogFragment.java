/*
 * Shows a web page inside a dialog fragment whose window is anchored to the right edge of the
 * screen. A caller stores the address with setUrl before the view is built. onCreateView then sets
 * up the WebView, enables JavaScript and DOM storage, attaches a web view client built around this
 * fragment, and loads that address. setWebViewUrl and setProgressBarVisibility act on views
 * created in onCreateView. On destroy, the fragment clears the selection in the fragment the
 * factory holds as its selection reference.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

@SuppressLint({ "ValidFragment", "SetJavaScriptEnabled" })
public class WebViewDialogFragment extends SherlockDialogFragment 
		implements INavigationFragment, IWebViewFragment  { 
	
	private Activity mActivity;
	
	private String mUrl;
    ProgressBar loader;
    
    private WebView mWebView;
    
    // Shared by every instance. It stays the silent NullLogger until the Activity-taking
    // constructor replaces it with the application's logger.
    static ILogger mLogger = NullLogger.instance;
    
    // The no-argument constructor lets the framework recreate the fragment. It leaves the logger
    // and mActivity unset.
    public WebViewDialogFragment() { }
    
    public WebViewDialogFragment(Activity activity) {
    	mActivity = activity;
    	mLogger = SportsApplication.getApplication().getSettingsManager().getLogger();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Gravity RIGHT anchors the dialog window to the right edge, and the animation style plays
		// as it opens and closes. The changed attributes are written back so the window applies
		// them.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.RIGHT;
		wmlp.windowAnimations = R.style.WebViewDialogAnimation;
		dialog.getWindow().setAttributes(wmlp);
    	return dialog;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Lets the back key close the dialog whenever the key listener below does not consume it.
        setCancelable(true);
        
        mLogger.info("WebViewDialogFragment onCreateView");
		SportsApplication.getApplication().getSettingsManager().getParentActivity()
			.setRequestedOrientation(SportsApplication.getAppOrientation());
		
        // it's necessary to call requestWindowFeature on the Dialog
		// BEFORE calling setContentView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
		View view = inflater.inflate(R.layout.renrovo_dialog_webview, null);
        
		loader = (ProgressBar) view.findViewById(R.id.loader);
        
		// The loader starts visible and stays so until setProgressBarVisibility(false) hides it.
		loader.setVisibility(View.VISIBLE);        
        
        if (view != null) {
        	mWebView = (WebView) view.findViewById(R.id.webview);
        }
        
        // ARGB value: alpha 0x7F (127 of 255) over white, so the page background is about
        // half-transparent white.
        mWebView.setBackgroundColor(0x7FFFFFFF);
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        mWebView.setWebViewClient(new OlympicsWebViewClient(this));  
        
        // mUrl is whatever setUrl stored before this point; with no earlier call it is null.
        mWebView.loadUrl(mUrl);
        
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            // Detect when the back button is pressed
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN steps back once per press; the matching ACTION_UP
                // falls through to false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                	
                    // While the page has history the key is consumed. Otherwise false hands back
                    // to the cancelable dialog, which closes.
                    if (mWebView.canGoBack()) {
                    	mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });        

        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        mLogger.info("WebViewDialogFragment onDestroy");
        // Null means no selection reference fragment is registered, and then nothing is cleared.
        IHasSelectionFragment selectionFragment = 
        		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
        
        if (selectionFragment != null) {
        	selectionFragment.deselectAll();
        }
    }
    
	@Override
	public void setUrl(String url) {
		// Read only in onCreateView, so it must be set before the view is built.
		mUrl = url;
	}
	
	@Override
	public void setWebViewUrl(String url) {
        // Needs onCreateView to have run, since mWebView is assigned only there.
        mWebView.loadUrl(url);
	}

	@Override
	public void setErrorVisibility(boolean visible) {
	}

	@Override
	public void setProgressBarVisibility(boolean visible) {
        // GONE removes the loader from layout. Before the view exists, loader is null and the call
        // does nothing.
        if (loader!= null && visible)
        	loader.setVisibility(View.VISIBLE);
        else if (loader != null && !visible)
        	loader.setVisibility(View.GONE);
	}

	@Override
	public void setWebViewVisibility(boolean visible) {
	}
}
