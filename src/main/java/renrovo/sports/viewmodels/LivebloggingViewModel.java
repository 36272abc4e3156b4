/*
 * Shows a live blog in a web view fragment, with a navigation part. Refresh is on, and the content
 * model also drives the base visibility. After each load the first content item's Url goes to the
 * web view; with no content or on a failure the web view and progress bar are hidden and the error
 * view is shown. Base content and navigation visibility are refreshed in all cases. Navigation
 * selections run the view model's own behavior, and sharing is set up only on phones.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

public class LivebloggingViewModel extends NavContentAdvViewModel {
	
	private SettingsManager mSettingsManager;
	private IWebViewFragment mWebViewFragment;
    
	public LivebloggingViewModel(SettingsManager settingsManager, String staticContentUrl, String dynamicContentUrl, Context context, IWebViewFragment webViewFragment) {
        super(settingsManager, staticContentUrl, dynamicContentUrl, context);
        
        mSettingsManager = settingsManager;
        mWebViewFragment = webViewFragment;
        
		// The content model is used as the base visibility model, so the shared visibility logic
		// follows the content state.
		setBaseVisibilityModel(getContentModel());
		
		setRefreshable(true);
	}
	
	@Override
	public void afterLoadingContentItems() {		
		// Load the content in the Web View
		try{
			mSettingsManager.getLogger().info("LivebloggingViewModel afterLoadingContentItems getContentAvailable() = " + getContentAvailable());		
			if (getContentAvailable()){
				final ExtendedItem contentItem = getContentItems().get(0);
				mSettingsManager.getLogger().info("LivebloggingViewModel afterLoadingContentItems item.Url = " + contentItem.Url);				
				// Unlike DetailsViewModel, the progress bar is not switched on here.
				mWebViewFragment.setWebViewUrl(contentItem.Url);
			}
			else{
				// Missing content is treated as an error here, while DetailsViewModel only hides
				// the progress bar.
				mWebViewFragment.setProgressBarVisibility(false);
				mWebViewFragment.setWebViewVisibility(false);
				mWebViewFragment.setErrorVisibility(true);
				
			}
		}
		catch(Exception exception)
		{
			mWebViewFragment.setProgressBarVisibility(false);
			mWebViewFragment.setWebViewVisibility(false);
			mWebViewFragment.setErrorVisibility(true);
		}
		
		// Update the visibility of some components
		updateBaseContentVisibility();
		
		// Update the navigation visibility
		updateNavigationVisibility();
	}

	/**
	 * Navigation selection is always allowed.
	 */
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
		
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		getLogger().info("LivebloggingViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
		
		// Execute the behavior
		mSettingsManager.getItemExecutor().executeForBehavior(item, this.getViewModelBehavior(), false, false);
	}
	
	@Override
	// Share is only set up when not running on a tablet
	public void afterLoadingShare() {

		// On a tablet the base share setup is skipped.
		if (!mSettingsManager.getSettings().isTablet()){
			super.afterLoadingShare();
		}
	}
}
