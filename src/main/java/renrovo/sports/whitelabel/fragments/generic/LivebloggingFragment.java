/*
 * Shows a liveblog page in a WebView, with a spinner and an error layout around it. onCreate
 * builds a LivebloggingViewModel and passes this fragment to it as an IWebViewFragment, so the
 * view model can set the url; onCreateView inflates the layout, looks up the spinner, error layout
 * and WebView, and attaches an OlympicsWebViewClient. That client calls the visibility setters as
 * page loads start, fail and finish. When the fragment is destroyed it clears the selection in the
 * registered selection reference fragment.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.LivebloggingViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

/**
 * Liveblogging frame
 */
@SuppressLint("SetJavaScriptEnabled")
public class LivebloggingFragment extends BaseFragment implements IWebViewFragment {
	
	//===========================================================================================
	//  Private Members
	//===========================================================================================
	
	private LinearLayout 	mErrorLayout;
	/**
	 * Set only in onCreateView; until then setWebViewUrl cannot be used.
	 */
	private WebView			mWebView;
	/**
	 * Spinner shown while a page loads; set in onCreateView.
	 */
	private ProgressBar		loader;
	/**
	 * Held so the orientation and parent activity can be read without going through the
	 * application each time.
	 */
	private SettingsManager mSettingsManager;
	
	//===========================================================================================
	//  Constructors
	//===========================================================================================
	
	public LivebloggingFragment() {
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}

	//===========================================================================================
	//  Public Methods
	//===========================================================================================
	
	/**
	 * Sets the flag making the error layout visible
	 * @param visible Visibility flag
	 */
	@Override
	public void setErrorVisibility(boolean visible) {
		// Both branches check for null, so the call does nothing before onCreateView has looked up
		// the error layout.
		if (mErrorLayout != null && visible)
			mErrorLayout.setVisibility(View.VISIBLE);
		else if (mErrorLayout != null && !visible)
			mErrorLayout.setVisibility(View.GONE);		
	}
	
	/**
	 * Sets the flag making the progress bar visible
	 * @param visible Visibility flag
	 */
	@Override
	public void setProgressBarVisibility(boolean visible) {
		// Does nothing before onCreateView has found the spinner, as the null check covers both
		// branches.
		if (loader != null && visible)
			loader.setVisibility(View.VISIBLE);
		else if (loader != null && !visible)
			loader.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the WebView url
	 * @param url Frame url
	 */
	@Override
	public void setWebViewUrl(String url) {
		// Must come after onCreateView, which is what sets mWebView.
		mWebView.loadUrl(url);
	}
	
	/**
	 * Sets the flag making the WebView visible
	 * @param visible Visibility flag
	 */
	@Override
	public void setWebViewVisibility(boolean visible) {
		if (mWebView != null && visible)
			mWebView.setVisibility(View.VISIBLE);
		else if (mWebView != null && !visible)
			mWebView.setVisibility(View.GONE);		
	}

	//===========================================================================================
	//  Interface Implementations
	//===========================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		
		super.onCreate(savedInstanceState);
		// Passing this lets the view model drive the WebView through the IWebViewFragment methods
		// above.
		mViewModel = new LivebloggingViewModel(mSettingsManager, mBehavior, mUrl, getActivity(), this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		int viewId = R.layout.renrovo_fragment_liveblogging;
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, viewId, null);
				    	        
        mViewModel.setView(mView);        
        
		loader = (ProgressBar)mView.findViewById(R.id.loader);
		// The spinner is shown now, before any page starts loading; OlympicsWebViewClient hides it
		// again when the load finishes or fails.
		setProgressBarVisibility(true);
		// The error layout is found after the spinner has been shown; setErrorVisibility tolerates
		// it being null.
		mErrorLayout = (LinearLayout)mView.findViewById(R.id.renrovo_error_layout);

		if (mView != null)
			mWebView = (WebView)mView.findViewById(R.id.webview);

		// The ARGB value has an alpha of 0x7f, so the background is white at about half opacity.
		mWebView.setBackgroundColor(0x7fffffff);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
	    // The client calls back into this fragment's setters to switch the spinner, WebView and
	    // error layout as loads start, fail and finish.
	    mWebView.setWebViewClient(new OlympicsWebViewClient(this));
	    mWebView.setOnKeyListener(new OnKeyListener()
	    {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event)
	        {
	            // Only the key-down half of a back press is handled, stepping back one page in the
	            // WebView's history; with no history the key is left for the activity to handle.
	            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack())
	            {
	            	mWebView.goBack();
	                return true;
	            }
	            return false;
	        }
	    });

		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clears the selection in whichever fragment registered itself, such as the event grid, so
		// no item stays marked once this page is gone.
		IHasSelectionFragment frg = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if(frg != null)
			frg.deselectAll();		
	}	
}
