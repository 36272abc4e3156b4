/*
 * Backs a grid of countries. After content loads it fills a header and flag from the country saved
 * as the user's own. It also offers commands to open that country, open a tapped country, or save
 * one as the favorite. Items are found by a linear search of the loaded content by ID. The Header
 * and FlagUrl setters raise property-change notifications for bound views. If a pull-to-refresh
 * attacher has been set, finishing a load ends its refresh indicator.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

import java.util.Iterator;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("DefaultLocale")
public class AllCountriesViewModel extends ContentAdvViewModel implements IHasPullToRefresh{

	
	private String mHeader = "";
	private String mFlagUrl;
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	@SuppressWarnings("unused")
	private final static String TESTING_URL = "https://files.example/countrylist_empty.json";
	
	public AllCountriesViewModel(SettingsManager settingsManager,String contentGroupType, String contentGroupCode,Context context,View rootView,int menuResourceId) {
		super(settingsManager, contentGroupType, contentGroupCode,context);
		
		mSettingsManager = settingsManager;
		
		setLogger(settingsManager.getLogger());

		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, menuResourceId, "Selected", "ContentItems");
		
		
	}

	/**
	 * Returns the first loaded item whose ID equals id, or null if none matches; id must not be
	 * null because id.equals is called on it.
	 */
	private ExtendedItem getItemByID(String id) {
		
		ExtendedItem item;
		
		Iterator<ExtendedItem> iterator = this.getContentItems().iterator();
		
		while(iterator.hasNext()) {
			
			item = iterator.next();
			
			if (id.equals(item.ID))
				return item;
			
		}
		
		return null;
	}
	
	/**
	 * Does nothing when no item matches; otherwise it uses the item's "Flag" image at the density
	 * from the settings.
	 */
	private void setFlag(String id) {
		
		ExtendedItem item = getItemByID(id);
		
		if (item != null)
			setFlagUrl(item.imageFor("Flag", mSettingsManager.getSettings().getAllCountriesImageDensity()).Url);
		
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void afterLoadingContentItems() {
		
		super.afterLoadingContentItems();

		this.getLogger().debug("AllCountriesViewModel afterLoadingContentItems");
		
		String id;
		ExtendedItem item ;
		
		try {
			
			id = SavedSettingsManager.INSTANCE.readMyCountry();
			// With no saved country the header shows the add-to-favorite prompt and the flag is
			// left unchanged. A saved id that is not in the loaded list leaves both header and
			// flag as they were.
			if (id == null || "".equals(id)) {
				setHeader(SportsApplication.getApplication().getString(R.string.renrovo_add_to_favorite_header));
			}
			else {
				item = getItemByID(id);
				if (item != null) {
					setHeader(item.Subtitle);
					setFlag(id);
				}
			}
		}
		catch (Exception ex) {
			// Errors are only logged, and the refresh indicator below is still stopped.
			this.getLogger().warning("AllCountriesViewModel afterLoadingContentItems Exception = " + ex.getMessage());
		}
		
		if(mPullToRefreshAttacher != null)
			mPullToRefreshAttacher.setRefreshComplete();
		
	}
	
	public boolean canOpenCountry() {
		// Returns true for any non-null saved id, including an empty one.
		return SavedSettingsManager.INSTANCE.readMyCountry() != null;
	}
	
	public void doOpenCountry() {
		
		// Call only after canOpenCountry returns true, since getItemByID dereferences the id. An
		// id missing from the loaded list yields a null item, which is passed on to executeClick.
		String id = SavedSettingsManager.INSTANCE.readMyCountry();
		ExtendedItem item = getItemByID(id);
		mSettingsManager.getItemExecutor().executeClick(item, false,true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	public boolean canOpenCountryAthletes(ExtendedItem item) {
		return true;
	}

	public void doOpenCountryAthletes(ExtendedItem item) {
		// Marks the tapped country as selected in the grid before navigating to it.
		selectItemInBaseMenu(item);
		mSettingsManager.getItemExecutor().executeClick(item, false, true);	
		
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
		
		
	}
	
	/**
	 * Makes the item the user's own country. The drawer reloads from the country's config feed and
	 * then opens this screen again, headed by the country.
	 */
	public void doAddToFavorite(ExtendedItem item) {
		// Stored before the menu reload so the reloaded screen reads the new country.
		SavedSettingsManager.INSTANCE.saveMyCountry(item.ID);
		Toast.makeText(mSettingsManager.getParentActivity(), R.string.renrovo_added_as_favorite, Toast.LENGTH_LONG).show();
		mSettingsManager.getNavigationDrawer().reloadMenu(mSettingsManager.getFragmentFactory().getLastItemLoaded());
	}
	
	public void setFlagUrl(String flagUrl) {
		mFlagUrl = flagUrl;
		raisePropertyChanged("FlagUrl");
	}

	public String getFlagUrl() {
		return mFlagUrl;
	}
	
	public String getHeader() {
		getLogger().debug("AllCountriesViewModel getHeader, mHeader = " + mHeader);
		return mHeader;
	}
	
	public void setHeader(String header) {
		mHeader = header;
		raisePropertyChanged("Header");
	}
	
	@Override
	public void dispose() {
		getLogger().debug("AllCountriesViewModel dispose");
		super.dispose();
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		// May stay null; afterLoadingContentItems checks for that.
		mPullToRefreshAttacher = pullToRefreshAttacher;
		
	}
}
