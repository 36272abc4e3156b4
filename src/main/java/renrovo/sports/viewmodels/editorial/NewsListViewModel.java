/*
 * Backs a news list whose grid (tablet) or extended list (phone) binds to
 * "ContentItemsWithSponsors", which getContentItemsWithSponsors serves. That getter copies the
 * items from getContentItems(null, true) and maps them through
 * Utils.convertExtendedItemsToSponsorItems with the Iterables select pipeline. After loading,
 * pull-to-refresh is completed, and each time base content visibility is recomputed the title is
 * raised again. Detail and navigation commands log the item and pass it to the item executor, and
 * the detail path first marks it selected in the base menu.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;

import com.renrovo.common.Iterables;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.Utils;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NewsListViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {
	
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public NewsListViewModel(SettingsManager settingsManager, String newsItem, String currentPage, Context context, int defaultSelectedItemIndex)
	{
		super(settingsManager, newsItem, currentPage, context);
		this.mSettingsManager = settingsManager;

		if (this.mSettingsManager.getSettings().isTablet())
		   setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, defaultSelectedItemIndex, "Selected", "ContentItemsWithSponsors");        
        else
           setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, defaultSelectedItemIndex, "Selected", "ContentItemsWithSponsors");
		
        setRefreshable(true);   
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
		this.mPullToRefreshAttacher = mPullToRefreshAttacher;
	}		
	
	@Override
	public void updateBaseContentVisibility(){
		super.updateBaseContentVisibility();		
		
		// Raised after the base update, so bindings on "Title" re-read it whenever content
		// visibility is recomputed.
		raisePropertyChanged("Title");
	}
	
	@Override
	public void afterLoadingContentItems() {
		super.afterLoadingContentItems();
		
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	public boolean canGoToDetail(ExtendedItem item){ return true;}
    public void doGoToDetail(ExtendedItem item)
    {
    	// Keeps the base menu's selection on the item being opened before the click is executed.
    	selectItemInBaseMenu(item);
    	
    	getLogger().info("NewsListViewModel doGoToDetail item = " + item.Title + ", url = " + item.Url);
  
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
    
    public boolean canSelectItemInNavigation(ExtendedItem item){return true;}
    public void doSelectItemInNavigation(ExtendedItem item) {    	
    	getLogger().info("NewsListViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
    	
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public List<Object> getContentItemsWithSponsors(){
    	getLogger().debug("PhotoListViewModel getContentItemsWithSponsors");
		 
		 // The content items are copied into a new list before mapping, so the sponsor list is
		 // built from a copy and not from the collection getContentItems returned.
		 List<ExtendedItem> contents = new ArrayList<ExtendedItem>(getContentItems(null, true));
		 Iterables<ExtendedItem> monos = Iterables.monoFrom(contents);
		 return monos.select(Utils.convertExtendedItemsToSponsorItems).toList();
    }
}
