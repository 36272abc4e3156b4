/*
 * Backs a news page that exposes its items in two shapes. The first is a flat list of
 * sponsor-converted items under "ContentItemsWithSponsors", used by the grid or extended-list base
 * menu. The second is a list of two-item pairs under "ContentItemsWithSponsorsExtended", rebuilt
 * from the flat list on every call so the two stay in step. After loading, both properties are
 * raised and then pull-to-refresh is ended. In-page, navigation and detail commands forward the
 * item to the item executor; only the detail path marks it selected first and uses the
 * single-argument executeClick.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;

import com.renrovo.common.Iterables;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedItemPair;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.Utils;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NewsViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public NewsViewModel(SettingsManager settingsManager, String newsItem, String currentPage, Context context, int defaultSelectedItemIndex)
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
	public void afterLoadingContentItems()
	{
		super.afterLoadingContentItems();
		
		// Both lists are computed on demand rather than stored, so raising these properties is
		// what makes bound views fetch the fresh content.
		raisePropertyChanged("ContentItemsWithSponsors");
		raisePropertyChanged("ContentItemsWithSponsorsExtended");
		
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	public boolean canSelectItemInPage(ExtendedItem item) {return true;}
	public void doSelectItemInPage(ExtendedItem item) {
        getLogger().info("NewsViewModel doSelectItemInPage item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
	
	//navigation list commands
	public boolean canSelectItemInNavigation(ExtendedItem item) {return true;}
    public void doSelectItemInNavigation(ExtendedItem item) {
    	getLogger().info("NewsViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }
	
	public boolean canGoToDetail(ExtendedItem item) {return true;}
    public void doGoToDetail(ExtendedItem item) {
    	selectItemInBaseMenu(item);
    	
    	getLogger().info("NewsListViewModel doGoToDetail item = " + item.Title + ", url = " + item.Url);
    	mSettingsManager.getItemExecutor().executeClick(item);
    }
	
	//--------------------------------------------------------------------------------------------
    
    // sponsorable view
    public List<Object> getContentItemsWithSponsors(){
    	getLogger().debug("NewsViewModel getContentItemsWithSponsors");
		 
		 List<ExtendedItem> contents = new ArrayList<ExtendedItem>(getContentItems(null, true));
		 Iterables<ExtendedItem> monos = Iterables.monoFrom(contents);
		 return monos.select(Utils.convertExtendedItemsToSponsorItems).toList();
    }
	
	// Groups the items in pairs; an odd trailing item gets a pair of its own
	public List<Object> getContentItemsWithSponsorsExtended(){
		List<Object> contentItemsWithSponsors = getContentItemsWithSponsors();
		List<Object> resContentItemsWithSponsors = new ArrayList<Object>();
		
		ExtendedItemPair ep =null;
		// With three items, index 0 starts pair A, index 1 fills A and adds it, and index 2 starts
		// pair B and adds it with no second item because it is the last index; an empty input
		// returns an empty list.
		for(int i = 0; i< contentItemsWithSponsors.size(); i++){

			if(i%2==0){
				ep = new ExtendedItemPair();
				ep.setSettingsManager(mSettingsManager);
				// Each element is cast to ExtendedItem, so a converter result of any other type
				// would throw ClassCastException here.
				ep.setItemOne((ExtendedItem)contentItemsWithSponsors.get(i));
			}
			else
				ep.setItemTwo((ExtendedItem)contentItemsWithSponsors.get(i));
			
			// A pair is added once it is full (odd index) or when the index is the last one, which
			// catches the lone trailing item of an odd-length list without adding any pair twice.
			if( ep!=null && ( i%2!=0 || i >= contentItemsWithSponsors.size()-1) )
				resContentItemsWithSponsors.add(ep);
		}
		
		getLogger().debug("NewsViewModel getContentItemsWithSponsorsExtended");
		return resContentItemsWithSponsors;
	}
}
