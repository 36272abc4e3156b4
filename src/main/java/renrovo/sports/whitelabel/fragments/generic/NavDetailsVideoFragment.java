/*
 * Shows a video details page in a WebView with a spinner and pull-to-refresh. onCreate builds a
 * NavDetailsVideoViewModel that gets this fragment as its IWebViewFragment, and onCreateView
 * inflates the same navdetails layout as NavDetailsFragment, hands the shared pull-to-refresh
 * attacher to the view model (which must implement IHasPullToRefresh for the cast), sets up the
 * WebView and registers it as the refreshable view. OlympicsWebViewClient reports load progress
 * back through the setters, of which only the spinner one changes anything here. A pull on the
 * page calls onRefreshStarted, which passes the refresh to the view model when it allows one.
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
import android.widget.ProgressBar;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.NavDetailsVideoViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Suppresses the lint warning raised by the setJavaScriptEnabled call in onCreateView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NavDetailsVideoFragment extends BaseFragment implements IWebViewFragment,
		uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener {

	//===========================================================================================
	//  Private Members
	//===========================================================================================
	
	private WebView			mWebView;
	/**
	 * Set in onCreateView; the only view the load callbacks switch in this fragment.
	 */
	private ProgressBar		loader;
	private SettingsManager mSettingsManager;
	/**
	 * The app-wide attacher from the settings manager, shared with the other pull-to-refresh
	 * fragments.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	//===========================================================================================
	//  Constructors
	//===========================================================================================
	
	public NavDetailsVideoFragment() {
		// The binder is taken at construction so it is ready when onCreateView inflates.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}

	//===========================================================================================
	//  Interface Implementations
	//===========================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		
		super.onCreate(savedInstanceState);
		// Needs mBehavior and mUrl set by BaseFragment, and must run before onCreateView uses
		// mViewModel.
		mViewModel = new NavDetailsVideoViewModel(mSettingsManager, mBehavior, mUrl, getActivity(), this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// Applies the app-wide orientation each time the view is created.
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// get PullToRefreshAttacher instance
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		// Same layout as NavDetailsFragment; it must hold views with ids loader and webview.
		int viewId = R.layout.renrovo_fragment_navdetails;
		
		// Binds the layout to the view model built in onCreate.
		mView = mViewBinder.inflate(getActivity(), mViewModel, viewId, null);
		// The view model gets its view before the attacher is handed to it below.
		mViewModel.setView(mView);
		
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);

	    // Spinner is shown at once, before any page starts, and is hidden by OlympicsWebViewClient
	    // when the page finishes or fails.
	    loader = (ProgressBar)mView.findViewById(R.id.loader);
		loader.setVisibility(View.VISIBLE);

		if (mView != null)
			mWebView = (WebView)mView.findViewById(R.id.webview);

		// The ARGB value has an alpha of 0x7f, giving a white background at about half opacity.
		mWebView.setBackgroundColor(0x7fffffff);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
	    // The client reports page start, failure and finish back through this fragment's setters.
	    mWebView.setWebViewClient(new OlympicsWebViewClient(this));
	    // Back steps through the WebView's history rather than leaving the fragment while there is
	    // a page to go back to.
	    mWebView.setOnKeyListener(new OnKeyListener()
	    {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event)
	        {
	            // When there is history both the key-down and key-up events are consumed, but only
	            // the key-up calls goBack, so one press steps back once; with no history both
	            // halves go on to the activity.
	            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
	            {
	            	if (event.getAction() == KeyEvent.ACTION_UP)
	            		mWebView.goBack();
	                return true;
	            }
	            return false;
	        }
	    });
		
        // the web view is the scrollable content that triggers the pull to refresh
        mPullToRefreshAttacher.addRefreshableView(mWebView, this);
		
		// The returned view has its WebView registered with the attacher, so pulls now reach
		// onRefreshStarted.
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the selection in the fragment registered as the selection reference, if any.
		IHasSelectionFragment frg = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if(frg != null)
			frg.deselectAll();
		
	}

	//===========================================================================================
	//  Public Methods
	//===========================================================================================
	
	/**
	 * Sets the WebView url
	 * @param url Frame url
	 */
	@Override
	public void setWebViewUrl(String url) {
		// Must be called after onCreateView, which is what sets mWebView.
		mWebView.loadUrl(url);
	}

	/**
	 * Sets the flag making the WebView visible
	 * @param visible Visibility flag
	 */
	@Override
	public void setWebViewVisibility(boolean visible) {
	}

	/**
	 * Sets the flag making the error layout visible
	 * @param visible Visibility flag
	 */
	@Override
	public void setErrorVisibility(boolean visible) {
	}

	/**
	 * Sets the flag making the progress bar visible
	 * @param visible Visibility flag
	 */
	@Override
	public void setProgressBarVisibility(boolean visible) {
		// Of the four setters, only this one changes a view here; the WebView and error calls from
		// the client leave the layout as it is.
		if (loader != null && visible)
			loader.setVisibility(View.VISIBLE);		
		else if (loader != null && !visible)
			loader.setVisibility(View.GONE);		
	}

	@Override
	public void onRefreshStarted(View view) {
		// A pull is dropped when the view model reports it cannot refresh.
		if (mViewModel.canRefresh())
			mViewModel.doRefresh();

	}
}
