/*
 * Backs a schedule event-details screen that does not call setupBaseMenu in its constructor. When
 * content items finish loading, it feeds the inline grouped content items into the base menu and
 * ends any pull-to-refresh in progress. Both selection commands pass the item straight to the
 * settings manager's item executor without touching menu selection.
 */
package renrovo.sports.viewmodels.athletics.schedule;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleByEventDetailsViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {
	private SettingsManager mSettingsManager;
	private Context context;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public ScheduleByEventDetailsViewModel(SettingsManager settingsManager, String scheduleDayItem, String currentPage, Context context) {
		super(settingsManager, scheduleDayItem, currentPage, context);
        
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
		// The base afterLoadingContentItems is not called here, so the menu is refreshed only from
		// the inline grouped items before refresh is marked complete.
		updateBaseMenu(this.getInlineGroupedContentItems());
		
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}

    //-------------------------------------------------------------
    // Schedule Commands
	//-------------------------------------------------------------
    
    public boolean canSelectItem(ExtendedItem item) {return true;}
	
    public void doSelectItem(ExtendedItem item) {    	
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
    
    public boolean canSelectItemInNavigation(ExtendedItem item) {return true;}
    public void doSelectItemInNavigation(ExtendedItem item) {    	
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
}
