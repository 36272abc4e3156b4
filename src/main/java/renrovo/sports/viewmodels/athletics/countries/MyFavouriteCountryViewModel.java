/*
 * View model for the favourite country screen: it sets up a grid base menu bound to the "Selected"
 * and "ContentItems" properties. Once navigation items arrive, it takes its athletes title from
 * the first one and opens the fragment for the one titled "MEDALS". The search-only flag for that
 * fragment is true on phones and false on tablets. Tapping a content item selects it in the menu
 * and executes its Url through the settings manager's item executor. A separate search list is
 * exposed as a bindable property.
 */
package renrovo.sports.viewmodels.athletics.countries;

import android.content.Context;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteCountryViewModel extends NavContentAdvViewModel implements ILoggable {
	private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();
	private SettingsManager mSettingsManager;
	private int mMenuResId;
	private Context mContext;
	private String titleAthlete;

	public MyFavouriteCountryViewModel(SettingsManager settingsManager, String modeId, String name, Context context, int menuResId) {
		super(settingsManager,modeId,name,context);	
		this.mContext = context;
		
		mSettingsManager = settingsManager;
		mMenuResId = menuResId;
		// The menu is set up after the base constructor and field assignments, so it uses the menu
		// resource id passed in.
		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, mMenuResId, "Selected", "ContentItems");
	}
	
	public boolean canGoToWebPage(ExtendedItem item) {
		return true;
	}
	
	public void doGoToWebPage(ExtendedItem item) {	
		// The item is marked selected before its Url is executed, so the grid shows the selection
		// when the click runs.
		selectItemInBaseMenu(item);
		mSettingsManager.getLogger().info("MyFavouriteCountryViewModel doGoToWebPage item = " + item.Title);
		mSettingsManager.getItemExecutor().executeClick(item.Url, false,true);
	}
	
	@Override
	public void setNavigationItems() {
		super.setNavigationItems();
		boolean onlySearchAvailable;
		if(mSettingsManager.getSettings().isTablet())
			onlySearchAvailable = false;
		else
			onlySearchAvailable = true;	
		
		// Needs at least one navigation item; super.setNavigationItems runs first so the list is
		// filled before it is read.
		setTitleAthletes(getNavigationItems().get(0).Title);
		mSettingsManager.getFragmentManager().openFragmentForItem(getItemForId("MEDALS"), onlySearchAvailable, true);		
	}	
	
	/**
	 * Linear scan comparing id with each item's Title through equals, so matching is exact and
	 * case-sensitive and id must not be null. Returns the first match, or null when no title
	 * matches.
	 */
	public Item getItemForId(String id) {
		for (Item item : getNavigationItems()) { 
		   if (id.equals(item.Title))
		       return item;
		}
		return null;
	}
	
	public String getTitleAthletes(){
		return titleAthlete;
	}
	
	public void setTitleAthletes(String value){
		titleAthlete = value;
		raisePropertyChanged("TitleAthletes");
	}
	
	@Override 
	public void setLogger(ILogger logger) {
		super.setLogger(logger);		
	}

	public List<ExtendedItem> getContentItemsSearch() {
		return mContentItemsSearch;
	}

	public void setContentItemsSearch(List<ExtendedItem> contentItemsSearch) {
		// Reference comparison only: assigning the same list instance, or changing its contents in
		// place, raises no notification.
		if (mContentItemsSearch != contentItemsSearch) {
			mContentItemsSearch = contentItemsSearch;
			raisePropertyChanged("ContentItemsSearch");
		}
	}
}
