/*
 * Backs a flash-quotes screen whose layout depends on the device. Tablets get a grid bound to
 * "ContentItems" and phones get an extended list bound to "InlineGroupedContentItems". The same
 * tablet check is repeated after loading: tablets refresh the menu through the base class, phones
 * from a copy of the inline grouped items, and then pull-to-refresh is marked complete. Navigation
 * and web-page commands both forward the item to the settings manager's item executor.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class FlashQuotesViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public FlashQuotesViewModel(SettingsManager settingsManager, String flashQuotesItem, String currentPage, Context context, int defaultSelectedItemIndex)
	{
		super(settingsManager, flashQuotesItem, currentPage, context);
		this.mSettingsManager = settingsManager;
		
		// Refreshable is enabled before the menu is set up and before any attacher is supplied.
		setRefreshable(true); 
		
		if (this.mSettingsManager.getSettings().isTablet())
		   setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, defaultSelectedItemIndex, "Selected", "ContentItems");        
		else
		   setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, defaultSelectedItemIndex, "Selected", "InlineGroupedContentItems");        

	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
		this.mPullToRefreshAttacher = mPullToRefreshAttacher;
	}
	
	@Override
	public void afterLoadingContentItems() {		
		if (mSettingsManager.getSettings().isTablet())
			super.afterLoadingContentItems();
		else
		   updateBaseMenu(new ArrayList<>(getInlineGroupedContentItems()));
		
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem item) {return true;}
    public void doSelectItemInNavigation(ExtendedItem item) {
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
    
    public boolean canGoToWebPage(ExtendedItem item) {return true;}
    
    public void doGoToWebPage(ExtendedItem item) {
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
}
