/*
 * Connects a WebView to an IWebViewFragment: page start shows the spinner and WebView and hides
 * the error layout, a load error hides both and shows the error layout, and page finish hides the
 * spinner. A flag reset at each start and set on error keeps the error layout showing after a
 * failed load finishes. Url clicks are handled here: urls containing the app's intent scheme are
 * turned into Items and run through the item executor, and all other urls are loaded into the same
 * WebView.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovo.tdmf.Item;

import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.utils.Utils;

/**
 * Each instance reports to the one fragment given to its constructor, and every callback assumes
 * that fragment is not null.
 */
public class OlympicsWebViewClient extends WebViewClient {
	//===========================================================================================
	//  Private Methods
	//===========================================================================================
	private boolean checkShouldOverrideUrl(String url) {
		// The scheme comes from the app resources through the parent activity, so an app that sets
		// it to an empty string gets no overriding at all.
		String app_intent_scheme = SportsApplication.getApplication().getSettingsManager().getParentActivity().getResources().getString(R.string.app_intent_scheme);
		// The test is a substring match anywhere in the url, not a prefix check, so a url that
		// only carries the scheme inside a query also counts.
		if (app_intent_scheme != null && !app_intent_scheme.equals("") &&
				url != null && !url.equals("") &&
				url.contains(app_intent_scheme)) {
			SportsApplication.getApplication().getSettingsManager().getLogger().info("OlympicsWebViewClient checkShouldOverrideUrl OVERRIDING app_intent_scheme = " + app_intent_scheme);
			return true;
		}
		else {
			SportsApplication.getApplication().getSettingsManager().getLogger().debug("OlympicsWebViewClient checkShouldOverrideUrl NOT overriding app_intent_scheme = " + app_intent_scheme);
			return false;
		}
	}
	
	//===========================================================================================
	//  Private Members
	//===========================================================================================
	private IWebViewFragment mWebViewFragment;
	/**
	 * Set by onReceivedError and cleared by onPageStarted, so it covers only the load that is in
	 * progress.
	 */
	private boolean mErrorReceived;
	
	//===========================================================================================
	//  Constructors
	//===========================================================================================
	public OlympicsWebViewClient(IWebViewFragment mWebViewFragment) {
		super();
		this.mWebViewFragment = mWebViewFragment;
	}

	//===========================================================================================
	//  Events
	//===========================================================================================
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		// Unless the load failed, the error layout is hidden before the spinner, so a finished
		// page ends with neither of them showing.
		if (!mErrorReceived)
			mWebViewFragment.setErrorVisibility(false);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("OlympicsWebViewClient onPageFinished");
		// The spinner is hidden whether the load succeeded or failed.
		mWebViewFragment.setProgressBarVisibility(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("OlympicsWebViewClient onPageStarted");
		
		// Each new load resets the fragment to spinner and WebView showing with no error, then
		// clears the flag so an earlier failure does not carry over.
		mWebViewFragment.setProgressBarVisibility(true);
		mWebViewFragment.setWebViewVisibility(true);
		mWebViewFragment.setErrorVisibility(false);
		mErrorReceived = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		SportsApplication.getApplication().getSettingsManager().getLogger().warning("OlympicsWebViewClient onReceivedError ERROR loading url!");
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		// On error the spinner and WebView are hidden and the error layout is shown; the flag
		// stops onPageFinished from hiding that layout again.
		mWebViewFragment.setProgressBarVisibility(false);
		mWebViewFragment.setWebViewVisibility(false);
		mWebViewFragment.setErrorVisibility(true);
		mErrorReceived = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Logs the url before any handling, and logs a warning when it is null.
		if(url != null)
			SportsApplication.getApplication().getSettingsManager().getLogger().info("OlympicsWebViewClient shouldOverrideUrlLoading url = " + url);
		else
			SportsApplication.getApplication().getSettingsManager().getLogger().warning("OlympicsWebViewClient shouldOverrideUrlLoading URL NULL!");
		
		// urls with the app scheme are run as app items instead of being loaded
		if (checkShouldOverrideUrl(url)) {
			// Item.empty is returned when no item can be built from the url; in that case nothing
			// is run.
			Item itemToExecute = Utils.getItemFromUrl(url);
			if(itemToExecute != Item.empty)
				SportsApplication.getApplication().getSettingsManager().getItemExecutor().executeClick(itemToExecute, false, true);
			// Returning true even when no item was found means an app-scheme url is never loaded
			// into the WebView.
			return true;
		}
		// Any other url is loaded into this same WebView, and true is returned because the load
		// has already been started here.
		view.loadUrl(url);
		return true;
	}
}
