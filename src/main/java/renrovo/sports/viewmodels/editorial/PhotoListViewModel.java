/*
 * Backs a photo gallery list: a grid (tablet) or extended list (phone) bound to
 * "ContentItemsWithSponsors", which is rebuilt on each call from copied content items through the
 * sponsor converter. After loading it raises that property and ends pull-to-refresh. Opening a
 * gallery marks the item selected and hands it to the single-argument executeClick, and navigation
 * selection uses the same call. sendAdvertisingMessage reads the advertising model and posts a
 * show or hide message to the settings manager's advertising handler.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;
import android.os.Message;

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
import renrovo.sports.data.HandlerMessages;

public class PhotoListViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {
	
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public PhotoListViewModel(SettingsManager settingsManager, String galleryItem, String currentPage, Context context, int defaultSelectedItemIndex)
	{
		super(settingsManager, galleryItem, currentPage, context);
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
		
		// The sponsor list is computed on demand, so bindings must be told to fetch it again after
		// a load.
		raisePropertyChanged("ContentItemsWithSponsors");
		
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	//commands
	public boolean canOpenGallery(ExtendedItem item){ return true; }
	public void doOpenGallery(ExtendedItem item) {
		getLogger().info("PhotoViewModel doOpenGallery item = " + item.Title + ", url = " + item.Url);
		
		this.selectItemInBaseMenu(item);
		
		mSettingsManager.getItemExecutor().executeClick(item);
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		getLogger().info("PhotoViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
		return true;
	}
	public void doSelectItemInNavigation(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item);
	}
	
	//-----------------------------------
	
	public List<Object> getContentItemsWithSponsors(){

		 getLogger().debug("PhotoListViewModel getContentItemsWithSponsors");
		 
		 List<ExtendedItem> contents = new ArrayList<ExtendedItem>(getContentItems(null, true));
		 Iterables<ExtendedItem> monos = Iterables.monoFrom(contents);
		 
		 List<Object> resSponsorItems = monos.select(Utils.convertExtendedItemsToSponsorItems).toList();
		 
		 return resSponsorItems;

	}

	// Asks the advertising handler to show (201) or hide (202) the full-screen advertising
	public void sendAdvertisingMessage() {
		try {
			// When content exists, a show message is posted only if the first item carries an
			// "Advertising" extension; without one, neither a show nor a hide message is sent.
			if (this.getAdvertisingModel().isContentAvailable()){
				
				// The content is treated as an ArrayList whose first element is an ExtendedItem;
				// an empty list or a different type throws, and the catch below logs it as a
				// warning.
				ExtendedItem item = (ExtendedItem)((ArrayList<?>)this.getAdvertisingModel().getContent()).get(0);

				if (item.Extensions.get("Advertising") != null)
				{
					Message msg = Message.obtain();
					msg.what = HandlerMessages.ADV_SHOW;
					// The extension value itself becomes the message payload, so the handler
					// receives whatever object is stored under that key.
					msg.obj = item.Extensions.get("Advertising");
					mSettingsManager.getAdvertisingHandler().sendMessage(msg);
				}
				
			} else {				
				Message msg = Message.obtain();
				msg.what = HandlerMessages.ADV_HIDE;				
				mSettingsManager.getAdvertisingHandler().sendMessage(msg);
			}
		} catch (Exception ex) {
			getLogger().warning("PhotoViewModel sendAdvertisingMessage() exception  = " + ex.getMessage());
		}

	}
}
