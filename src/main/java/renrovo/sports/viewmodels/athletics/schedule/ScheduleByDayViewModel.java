/*
 * Backs a schedule-by-day screen. The constructor picks a grid menu on tablets and a list menu
 * otherwise, both bound to "Selected" and "ContentItems" with the given index preselected. A
 * pull-to-refresh attacher is handed in after construction and told that refresh is complete once
 * content items finish loading. Taps from the content menu and from navigation both end in the
 * settings manager's item executor, and the content path first marks the item selected in the base
 * menu.
 */
package renrovo.sports.viewmodels.athletics.schedule;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleByDayViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {
	private SettingsManager mSettingsManager;
	private Context context;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public ScheduleByDayViewModel(SettingsManager settingsManager, String scheduleDayItem, String currentPage, Context context, int defaultSelectedItemIndex) {
		super(settingsManager, scheduleDayItem, currentPage, context);
        
        if (settingsManager.getSettings().isTablet())
        	setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, defaultSelectedItemIndex, "Selected", "ContentItems");
        else
        	setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.LISTVIEW, defaultSelectedItemIndex, "Selected", "ContentItems");
        
        this.context = context;
		this.mSettingsManager = settingsManager;
		
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
		this.mPullToRefreshAttacher = mPullToRefreshAttacher;
	}
	
	@Override
	public void afterLoadingContentItems()
	{
		super.afterLoadingContentItems();
		
		// The attacher stays null until setPullToRefreshAttacher runs, so a load that finishes
		// before then skips the completion signal instead of throwing.
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}

    //-------------------------------------------------------------
    // Schedule Commands
	//-------------------------------------------------------------
    
    public boolean canSelectItem(ExtendedItem item) {return true;}
    public void doSelectItem(ExtendedItem item) {
    	
    	// Selecting first keeps the base menu's selection on the item being opened.
    	this.selectItemInBaseMenu(item);
    	
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
    
    public boolean canSelectItemInNavigation(ExtendedItem item) {return true;}
    public void doSelectItemInNavigation(ExtendedItem item) {
    	
    	getLogger().info("ScheduleByDayViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
    	
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
}
