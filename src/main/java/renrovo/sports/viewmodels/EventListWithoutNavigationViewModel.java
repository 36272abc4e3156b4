/*
 * An event list without a navigation menu. The constructor turns on refresh. Each content load
 * copies the inline grouped items into the base menu and ends any pull-to-refresh gesture. Opening
 * a sport runs the item's click through the item executor without popping the back stack and makes
 * search available in the navigation drawer.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class EventListWithoutNavigationViewModel extends ContentAdvViewModel implements IHasPullToRefresh {
		
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public EventListWithoutNavigationViewModel(SettingsManager settingsManager, String staticContentUrl, String dynamicContentUrl, Context context) {
        super(settingsManager, staticContentUrl, dynamicContentUrl, context);
        
        mSettingsManager = settingsManager;        
        setRefreshable(true);
	}
	
	@Override
	public void dispose(){
		super.dispose();
		// The base dispose runs first, and the debug line is logged only after it returns.
		getLogger().debug("EventListWithoutNavigationViewModel dispose");
	}
	
	@Override
	public void afterLoadingContentItems() {
		// Update the menu data source
		updateBaseMenu(new ArrayList<Object>(getInlineGroupedContentItems()));
		
		// Null until setPullToRefreshAttacher is called.
		if (mPullToRefreshAttacher != null){
            mPullToRefreshAttacher.setRefreshComplete();
        }
	}
	
	/**
	 * Opening a sport is always allowed.
	 */
	public boolean canOpenSport(ExtendedItem item){
		return true;		
	}

	
	public void doOpenSport(ExtendedItem item){		
		// Execute the behavior
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher = pullToRefreshAttacher;		
	}
}
