/*
 * Backs the saved-for-later screen, whose items come from the settings manager's save-for-later
 * data source; setContentItems is overridden only to log. Each getContentItems call reloads every
 * saved item into the base menu, completes pull-to-refresh and returns the list, so
 * getContentAvailable and getShowNoContentAlert also trigger that reload. Selecting wraps the
 * stored original item in a new ExtendedItem before execution. Deleting clears menu selection,
 * removes the row, optionally shows a toast, tracks the event when social sharing is on and
 * recomputes content visibility; only tablets keep the title locally.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class SavedForLaterViewModel extends BaseViewModel implements IHasPullToRefresh {
	/**
	 * Replaced by the settings manager's logger in the constructor and used by the select and
	 * delete commands, while other methods log through getLogger().
	 */
	private ILogger mLogger = NullLogger.instance;
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * Stays null until setSaveForLaterDeleteMsg is called, and while it is null a delete shows no
	 * toast.
	 */
	private String saveForLaterDeleteMsg = null;
	
	public String title;
	

	public SavedForLaterViewModel(SettingsManager settingsManager, String savedForLaterItem, Context context, int defaultSelectedItemIndex)
	{
		super(settingsManager, savedForLaterItem, null);
		this.title = "";
		
		if (settingsManager.getSettings().isTablet())
			this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, defaultSelectedItemIndex, "Selected", "ContentItems");
		else
           this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.LISTVIEW, defaultSelectedItemIndex, "Selected", "ContentItems");	
		
		this.mSettingsManager = settingsManager;
		this.mLogger = this.mSettingsManager.getLogger();
		// The cast pins the null argument to the ExtendedItem parameter type of setShareIntent.
		this.mSettingsManager.setShareIntent((ExtendedItem)null);
		
		setRefreshable(true);
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
		this.mPullToRefreshAttacher = mPullToRefreshAttacher;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// Tablets keep the title in this class and raise "Title" themselves, while phones delegate
		// to the base setter.
		if (mSettingsManager.getSettings().isTablet()) {
			this.title = title;
			raisePropertyChanged("Title");
		} else
		super.setTitle(title);
	}
	
	@Override
	public void setContentItems()
	{
		getLogger().debug("SavedForLaterViewModel setContentItems");
	}
	
	public void setContentAvailable()
	{
		// Availability is computed in getContentAvailable()
	}
	
	@Override
	public List<DatabaseItem> getContentItems(){ 
		getLogger().debug("SavedForLaterViewModel getContentItems");
		// The data source is read twice, once to refresh the base menu and once for the return
		// value, so the menu and the returned list come from separate reads.
		this.updateBaseMenu(mSettingsManager.getSaveForLaterDataSource().getAll());
		
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
		
		// The unchecked cast assumes getAll yields DatabaseItem entries, which doSelectItem and
		// doDeleteItem rely on.
		return (List<DatabaseItem>) mSettingsManager.getSaveForLaterDataSource().getAll();
	}
	
	public boolean getShowNoContentAlert()
	{
		return !getContentAvailable();
	}

	public void setShowNoContentAlert()
	{
		// Computed in getShowNoContentAlert()
	}

	public boolean getContentAvailable()
	{
		// Any exception from loading makes the screen report no content, which in turn makes
		// getShowNoContentAlert return true.
		try {
			return getContentItems().size() > 0;
		} catch (Exception e) {
			getLogger().debug("SavedForLaterViewModel getContentAvailable exception = " + e.getMessage());
			return false;
		}
	}
	
	//commands
	public boolean canSelectItem(DatabaseItem item) {return true;}
	public void doSelectItem(DatabaseItem item) {		
		this.selectItemInBaseMenu(item);
		
		
		mLogger.debug("SavedForLaterViewModel doSelectItem item = " +item.OriginalItem.toString());
		// The executor receives a new ExtendedItem built from the stored original item, not the
		// DatabaseItem itself.
		ExtendedItem ext = new ExtendedItem(false, item.OriginalItem);
		
		mSettingsManager.getItemExecutor().executeClick(ext, false, true);
	}
	
	public boolean canDeleteItem(DatabaseItem item){ return true; };
	public void doDeleteItem(DatabaseItem item){
		
		// Cleared before the delete so no menu entry stays selected once its row is gone.
		deselectAllInBaseMenu();
		
		mLogger.debug("SavedForLaterViewModel doDeleteItem item = "+ item.OriginalItem.toString());
		
		mSettingsManager.getSaveForLaterDataSource().delete(item);

		if(saveForLaterDeleteMsg!=null)			
			Toast.makeText(this.mSettingsManager.getParentActivity(), saveForLaterDeleteMsg, Toast.LENGTH_LONG).show();

		if (mSettingsManager.getSettings().getSocialAndShareSettings().isSocialShareEnabled()) {
			this.sendTrackEventForSaveForLater();
		} 
		
		// Called last, after the row is removed, so visibility is judged on the remaining items.
		updateBaseContentVisibility();
	}
	
	private void sendTrackEventForSaveForLater() {
		
		String type;
		// The device type goes into the tracking event, so tablet and smartphone deletions are
		// reported apart.
		if (mSettingsManager.getSettings().isTablet())
			type = "tablet";
		else
			type = "smartphone";
		
		TrackingExtension track = new TrackingExtension("event2", "Omniture", type, null);
		
		Message msg = Message.obtain();				
		msg.what = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
		
		ArrayList<TrackingExtension> msgBody =	new ArrayList<TrackingExtension>();					
		msgBody.add(track);
		
		// The statistics handler receives a list holding the single tracking extension as the
		// message object.
		msg.obj = msgBody;
		
		getLogger().info("BaseViewModel trackEvent track_saveforlater.Action = " + track.Action + ", msg = " + msg.toString());		
		
		mSettingsManager.getStatLoggingHandler().sendMessage(msg);
		
	}
	
	public void setSaveForLaterDeleteMsg(String saveForLaterDeleteMsg) {
		this.saveForLaterDeleteMsg = saveForLaterDeleteMsg;
	}

}
