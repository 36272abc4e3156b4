/*
 * Shows one content item in a web view fragment. After the base class loads content,
 * afterLoadingContentItems passes the first item's Url to the fragment and shows its progress bar;
 * when there is no content or a step fails, it hides the bar instead. In both cases it then
 * refreshes the base visibility and ends any pull-to-refresh gesture, using the attacher supplied
 * through IHasPullToRefresh.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class DetailsViewModel extends ContentAdvViewModel implements IHasPullToRefresh{
	
	boolean popFromBackstack;
	private SettingsManager mSettingsManager;
	private IWebViewFragment mWebViewFragment;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public DetailsViewModel(SettingsManager settingsManager, String staticContentUrl, String dynamicContentUrl, Context context, IWebViewFragment webViewFragment) {
        super(settingsManager, staticContentUrl, dynamicContentUrl, context);
        
        mSettingsManager = settingsManager;
        mWebViewFragment = webViewFragment;
	}

	@Override
	public void afterLoadingContentItems() {		
		// Load the content in the Web View
		try{
			mSettingsManager.getLogger().info("DetailsViewModel afterLoadingContentItems getContentAvailable() = " + getContentAvailable());		
			if (getContentAvailable()){
				// Only the first content item is shown, even when more are loaded.
				final ExtendedItem contentItem = getContentItems().get(0);
				mSettingsManager.getLogger().info("DetailsViewModel afterLoadingContentItems item.Url = " + contentItem.Url);				
				mWebViewFragment.setWebViewUrl(contentItem.Url);
				mWebViewFragment.setProgressBarVisibility(true);
			}
			else{
				// Content is not available. Do not handle error for this screen
				mWebViewFragment.setProgressBarVisibility(false);
			}
		}
		catch(Exception exception)
		{
			// Failures are only logged, so the visibility update and the refresh completion below
			// still run.
			mSettingsManager.getLogger().info("DetailsViewModel afterLoadingContentItems failed: " + exception);
			mWebViewFragment.setProgressBarVisibility(false);
		}
		
		// Update the visibility of some components
		updateBaseContentVisibility();
		
		// The attacher stays null until setPullToRefreshAttacher is called, and this check allows
		// loading to finish before that happens.
		if (mPullToRefreshAttacher != null){
            mPullToRefreshAttacher.setRefreshComplete();
        }
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher = pullToRefreshAttacher;		
	}
}
