/*
 * Builds the data for a country screen from one server message stream. The stream is chosen by the
 * screen's behaviour and is split into seven named sections: content, advertising, tracking,
 * navigation, page, medal and share. Each section has its own model and a subscription that runs
 * on the UI thread. The content callback rebuilds the menu, visibility and title. The navigation
 * and page callbacks mark the current item and raise property changes for binding. The tracking
 * and advertising callbacks post Android messages to handlers from the settings manager, and the
 * share callback sets the share intent. The constructor wires everything up and requests a refresh
 * last; dispose releases the refresh, the models and the subscriptions, and must run only once.
 */
package renrovo.sports.viewmodels.athletics.countries;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.ui.BindableExtendedGridViewItem;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class MyCountryViewModel extends BaseViewModel implements ILoggable, IHasPullToRefresh {
	private SettingsManager mSettingsManager;

	/**
	 * One stream for this behaviour and title, shared by every section model built in the
	 * constructor.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mPageModel;
	private ItemsBaseModel mMedalModel;
	private ItemsBaseModel mShareModel;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private Context context;
	
	/**
	 * Starts as an empty list, so getContentItemsSearch returns a non-null list until a caller
	 * stores null.
	 */
	private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();

	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mPageSubscription;
	private IDisposable mMedalSubscription;
	private IDisposable mShareSubscription;
	
	private IDisposable mTdmfRefreshDisposable;
	/**
	 * Plain holder for the view layer's grid mapping; it stays null until setHeadersAndItems is
	 * called.
	 */
	private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems = null;

	public MyCountryViewModel(SettingsManager settingsManager, final String behavior, String titleFromBehaviours, Context context) {
		super(settingsManager, behavior, titleFromBehaviours);

		mSettingsManager = settingsManager;
		this.context = context;
		setLogger(mSettingsManager.getLogger());

		// The stream must exist before any ItemsBaseModel is built, because each model takes it
		// and a section name as input.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, titleFromBehaviours);
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
		mPageModel = new ItemsBaseModel(mTdmfObservable, "page", getLogger());
		mMedalModel = new ItemsBaseModel(mTdmfObservable, "medal", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		
		// The content section drives both the base visibility and the title, which is why the
		// content callback calls updateBaseContentVisibility and setTitleFromBaseModel.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);

		// Kept in a field only so dispose can release it.
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

		// Each callback below runs in this order: load items, update visibility, then refresh the
		// title from the same content model.
		mContentSubscription = Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>()  {
			@Override
			public void invoke(Void aVoid) {  
				
				getLogger().info("MyCountryViewModel mContentSubscription invoke!, behavior = " + behavior);
				afterLoadingContentItems();
				updateBaseContentVisibility();
				MyCountryViewModel.this.setTitleFromBaseModel();
			}
		}));
		
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>()  {
			@Override
			public void invoke(Void aVoid) {
				if (mTrackingItemsModel.isContentAvailable()) {
					// Only the first tracking item is read. An item without a "Tracking" extension
					// sends nothing.
					ExtendedItem first = mTrackingItemsModel.getContent().get(0);
					if (first.Extensions.get("Tracking") != null) {
						// Message.obtain takes a message from Android's shared pool; the extension
						// value travels as obj to the statistics handler.
						Message msg = Message.obtain();
						msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
						msg.obj = first.Extensions.get("Tracking");
						mSettingsManager.getStatLoggingHandler().sendMessage(msg);
					}
				}
			}
		}));
		
		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>()  {
			@Override
			public void invoke(Void aVoid) {  
				
				getLogger().info("MyCountryViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
				// ADV_HIDE is sent only when the advertising section has no content. If content
				// exists but its first item has no "Advertising" extension, neither show nor hide
				// is sent, so the banner keeps its previous state.
				if (mAdvertisingModel.isContentAvailable()) {
					ExtendedItem first = mAdvertisingModel.getContent().get(0);
					if (first.Extensions.get("Advertising") != null) {
						Message msg = Message.obtain();
						msg.what = HandlerMessages.ADV_SHOW;
						msg.obj = first.Extensions.get("Advertising");
						mSettingsManager.getAdvertisingHandler().sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = HandlerMessages.ADV_HIDE;
					mSettingsManager.getAdvertisingHandler().sendMessage(msg);
				}
			}
		}));
		
		mNavigationSubscription = Observables.from(mNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>()  {
			@Override
			public void invoke(Void aVoid) {
				
				getLogger().info("MyCountryViewModel mNavigationSubscription invoke!, behavior = " + behavior);
				setNavigationItems();
				
			}}));
		
		mPageSubscription = Observables.from(mPageModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>()  {
			@Override
			public void invoke(Void aVoid) {  

				getLogger().info("MyCountryViewModel mPageSubscription invoke!, behavior = " + behavior);
				
				setPageItems();	
			}
		}));
		
		mMedalSubscription = Observables.from(mMedalModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>()  {
			@Override
			public void invoke(Void aVoid) {  
				getLogger().info("MyCountryViewModel mMedalSubscription invoke!");
				setMedalItems();
				// Runs right after setMedalItems, so bound views get the MedalItems change notice
				// again.
				raisePropertyChanged("MedalItems");
			}


		}));
		mShareSubscription = Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>()  {
			@Override
			public void invoke(Void aVoid) {  
				getLogger().info(MyCountryViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
				afterLoadingShare();
			}
		}));
		
		// Issued only after all seven section subscriptions are in place. The handle is released
		// first in dispose.
		mTdmfRefreshDisposable = mSettingsManager.
				getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		
		setRefreshable(true);
	}

	@Override
	public boolean getErrorVisibleCustom() {
		// Only the "isMedalByCountry" behaviour uses page availability. It returns true (show the
		// error) when no page content is present. Because getHorizontalPageAvailable reports true
		// while loading, the error stays hidden during a load.
		if (mViewModelBehavior != null && mViewModelBehavior.equals("isMedalByCountry")) {
			// Raised here so the bound "no medal yet" view re-reads getNoMedalYetVisible each time
			// the error state is checked.
			raisePropertyChanged("NoMedalYetVisible");
			if (getHorizontalPageAvailable())
				return false;
			else 
				return true; 
		} else 
			return getShowNoContentAlert();
	}
	
	private void updatePageVisibility() {
		setHorizontalPageAvailable();
		if (getHorizontalPageAvailable())
			getLogger().debug("MyCountryViewModel updatePageVisibility page present");
		else
			getLogger().info("MyCountryViewModel updatePageVisibility page NOT present");
	}

	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("MyCountryViewModel afterLoadingContentItems");
		
		// The content list is copied into a new ArrayList before updateBaseMenu receives it.
		if (getContentAvailable()) {
			updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
		}
		
		// The attacher is null until setPullToRefreshAttacher runs. The refresh spinner is ended
		// whether or not content arrived.
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	@Override
	public void afterLoadingShare() {
		ExtendedItem shareItem = null;
		
		if (mShareModel != null) {
			List<ExtendedItem> items = mShareModel.getContent();
			// A null or empty share section leaves shareItem null, and that null is still passed
			// to setShareIntent.
			if (items != null && items.size() > 0 ) {
				shareItem = items.get(0);
			}
		}
		
		mSettingsManager.setShareIntent(shareItem);
	}

	@Override
	public void dispose() {
		// The base class is disposed first. Each model is then disposed and nulled, which makes
		// the null-guarded getters return null or false afterwards.
		super.dispose();

		getLogger().debug("MyCountryViewModel dispose");
		
		if (mTdmfRefreshDisposable != null) {
			mTdmfRefreshDisposable.dispose();
			mTdmfRefreshDisposable = null;
		}

		if (mContentItemsModel != null) {
			mContentItemsModel.dispose();
			mContentItemsModel = null;
		}

		if (mAdvertisingModel != null) {
			mAdvertisingModel.dispose();
			mAdvertisingModel = null;
		}

		if (mNavigationModel != null) {
			mNavigationModel.dispose();
			mNavigationModel = null;
		}

		if (mPageModel != null) {
			mPageModel.dispose();
			mPageModel = null;
		}

		if (mMedalModel != null) {
			mMedalModel.dispose();
			mMedalModel = null;
		}

		if (mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		// Subscription fields are dereferenced without null checks and then nulled, so a second
		// dispose call would throw NullPointerException.
		mTrackingSubscription.dispose();
		mTrackingSubscription = null;

		mTdmfSubscription.dispose();
		mTdmfSubscription = null;

		mAdvertisingSubscription.dispose();
		mAdvertisingSubscription = null;
		
		mContentSubscription.dispose();
		mContentSubscription = null;

		mNavigationSubscription.dispose();
		mNavigationSubscription = null;

		mPageSubscription.dispose();
		mPageSubscription = null;
		
		mMedalSubscription.dispose();
		mMedalSubscription = null;
		
		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}
		
		mShareSubscription.dispose();
		mShareSubscription = null;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// Defaults: no search query, and cached content allowed.
		return getContentItems(null, true);
	}
	
	@Override
	public List<ExtendedItem> getContentItems(String searchQuery, boolean fromCache) {
		// Returns null in three cases: the model is gone after dispose, the model reports no
		// content for this query, or the lookup throws. The exception is only logged at debug
		// level.
		try {
			List<ExtendedItem> ret = null;
			if (mContentItemsModel != null) {
				if (mContentItemsModel.isContentAvailable(searchQuery, fromCache))
					ret = mContentItemsModel.getContent(searchQuery, fromCache);
			}
			return ret;
		}
		catch (Exception e)
		{
			getLogger().debug("MyCountryViewModel getContentItems exception = " + e.getMessage());
			return null;
		}
	}
	
	public BaseModel getContentModel() {
		return mContentItemsModel;
	}
	
	@Override
	public void setContentItems() { }
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return getGroupedContentItems(null, true);
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String searchQuery, boolean fromCache) {
		// Unlike getContentItems, this and getInlineGroupedContentItems call the content model
		// directly, with no null check or exception handling.
		return mContentItemsModel.getGroupedContent(searchQuery, fromCache);
	}
	
	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return getInlineGroupedContentItems(null, true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String searchQuery, boolean fromCache) {
		return mContentItemsModel.getInlineGroupedContent(searchQuery, fromCache);
	}

	public boolean getHorizontalNavigationAvailable() {
		// The null check goes through the getter, but the content is then read from the field;
		// both refer to the same model.
		if (getNavigationModel() != null)
			return mNavigationModel.isContentAvailable();
		else
			return false;
	}

	public List<ExtendedItem> getNavigationItems() {
		if (getNavigationModel() != null)
			return mNavigationModel.getContent();
		else
			return null;
	}
	
	public List<ExtendedItem> getMedalItems() {
		if (getPageModel() != null)
			return mMedalModel.getContent();
		else
			return null;
	}

	public List<ExtendedItem> getPageItems() {
		if (getPageModel() != null)
			return mPageModel.getContent();
		else
			return null;
	}

    public boolean getHorizontalPageAvailable() {
    	// Reports the page strip as available during loading, so it is not hidden while its data
    	// is still on the way.
    	if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
    		return true;
    		
		if (getPageModel() != null)
			return mPageModel.isContentAvailable();
		else
			return false;
	}

    public boolean getPageAvailable() {
    	if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
    		return true;

    	if (getPageModel() == null)
    		return false;

    	// Unlike getHorizontalPageAvailable, this counts the content list directly instead of
    	// asking isContentAvailable.
    	return mPageModel.getContent() != null && mPageModel.getContent().size() > 0;
    }
    
    public boolean getPageNotAvailable()
    {
    	// This does not check the loading state. During a load it can therefore be true at the
    	// same time as getHorizontalPageAvailable.
    	return getPageModel() == null || !getPageModel().isContentAvailable();
    }

	public boolean canSelectItem(ExtendedItem item) {
		return true;
	}

	public void doSelectItem(ExtendedItem item) {
		selectItemInBaseMenu(item);
		selectItemInBaseMenu(item);
		// The click is executed with the current behaviour, so the executor knows which screen it
		// came from.
		mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());
	}
	
	/**
	 * Returns the first item whose first state is "isCurrent", or null when there is none or no
	 * content.
	 */
	public ExtendedItem getCurrentNavigationItem() {
		// A single if/for/if chain with no braces. The loop runs only when the navigation section
		// has content, and the first matching item wins even if several are marked current.
		if (getNavigationModel() != null && getNavigationModel().isContentAvailable())
			for (ExtendedItem item : mNavigationModel.getContent())
				if (item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0]))
					return item;
		return null; 
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}
	
	public void doSelectItemInNavigation(ExtendedItem item) {
		// Executing a navigation item also re-enables search in the navigation drawer.
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	public void setHorizontalNavigationAvailable() {
		// Only raises change notices; bound views then re-read getNavigationItems and
		// getHorizontalNavigationAvailable.
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	public void setHorizontalPageAvailable() {
		raisePropertyChanged("PageItems");
		raisePropertyChanged("HorizontalPageAvailable");
		raisePropertyChanged("PageNotAvailable");
	}

	protected void setMedalItems() {
		raisePropertyChanged("MedalItems");
	}
	
	protected void setNavigationItems() {
		if (getNavigationModel() != null && getNavigationModel().isContentAvailable())
		{
			for (ExtendedItem item : mNavigationModel.getContent()) {
				String state = "";
				// A null or empty States array throws here and is swallowed, so state stays "" and
				// the item is deselected. For example, States {"isCurrent"} is selected, while
				// States null or {} is not.
				try { state = item.States[0]; } catch (Exception e) {}
				if ("isCurrent".equals(state))
				{
					getLogger().info("MyCountryViewModel setNavigationItems setting selected item = " + item.Title);
					// Every item whose first state is "isCurrent" gets selected, so more than one
					// can end up selected.
					item.setSelected(true);
				}
				else
				{
					item.setSelected(false);
				}
			}
		}
		
		// Runs even when there is no navigation content, so views are told to hide the strip.
		updateNavigationVisibility();
	}
	
	protected void setPageItems() {
		if (getPageModel() != null && getPageModel().isContentAvailable())
		{
			for (ExtendedItem item : mPageModel.getContent()) {
				String state = "";
				try { state = item.States[0]; } catch (Exception e) {}
				if ("isCurrent".equals(state))
				{
					getLogger().info("MyCountryViewModel setPageItems setting selected item = " + item.Title);
					item.setSelected(true);
				}
				else
				{
					item.setSelected(false);
				}
			}
		}
		
		// Like the navigation path, this always raises the page property changes, including when
		// the page section is empty.
		updatePageVisibility();
	}

	public void updateNavigationVisibility() {
		setHorizontalNavigationAvailable();
		if (getHorizontalNavigationAvailable())
			getLogger().debug("MyCountryViewModel updateNavigationVisibility navigation present");
		else
			getLogger().info("MyCountryViewModel updateNavigationVisibility navigation NOT present");
	}
	
	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}

	public BaseModel getPageModel() {
		return mPageModel;
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		// The stored attacher is used only by afterLoadingContentItems, to end the refresh
		// indicator.
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}
	
	public boolean canGoToWebPage(Object value) {
		return true;
	}
	
	public void doGoToWebPage(Object value) {
		// Values that are not ExtendedItem are ignored without logging.
		if (value instanceof ExtendedItem) {
			ExtendedItem item = (ExtendedItem) value;
			selectItemInBaseMenu(item);
			mSettingsManager.getLogger().info("MyCountryViewModel doGoToWebPage item = " + item.Title);
			mSettingsManager.getItemExecutor().executeClick(item, false, true);
		}
	}
	
	public boolean getNoMedalYetVisible() {
		boolean ret = false;
		
		// Hidden while loading, so the "no medal yet" text does not flash before data arrives.
		if (super.getLoading()) {
			getLogger().debug("MyCountryViewModel getNoMedalYetVisible - getLoading - return false");
			return ret;
		}
		
		// The base visibility model is the content section set in the constructor, so this is true
		// whenever loaded content is empty or missing.
		ret = !getBaseVisibilityModel().isContentAvailable();
		getLogger().debug("MyCountryViewModel getNoMedalYetVisible - ret: " + ret);
		
		return ret;
	}
	
	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}  
	
	/**
	 * This uses the same rule as getCurrentNavigationItem, applied to the page strip.
	 */
	public ExtendedItem getCurrentPageItem() {
		if (getPageModel() != null && getPageModel().isContentAvailable())
			for (ExtendedItem item : mPageModel.getContent())
				if (item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0]))
					return item;
		return null; 
	}
	
	public boolean canSelectItemInPage(ExtendedItem item) {
		return true;
	}
	
	public void doSelectItemInPage(ExtendedItem item) {
		try {
			// Any exception from executing the click or updating the drawer is logged with its
			// message and not rethrown.
			mSettingsManager.getItemExecutor().executeClick(item, false, true);
			mSettingsManager.getNavigationDrawer().setSearchAvailable();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
	
	public boolean canOpenCalendar(ExtendedItem item) {
		getLogger().info("ScheduleBySportViewModel canOpenCalendar item = " + item.Title + ", behaviors = " + item.Behaviors);
		// True only for items that carry the "addToCalendar" behaviour.
		if (item.hasBehavior("addToCalendar"))
			return true;
		else
			return false;
	}

	public void doOpenCalendar(ExtendedItem item) {
		getLogger().info("ScheduleBySportViewModel doOpenCalendar item = " + item.Title + ", url = " + item.Url);
		// Uses the single-argument executeClick, unlike the page and medallist actions, which pass
		// two extra flags.
		mSettingsManager.getItemExecutor().executeClick(item);
	}
	
	public boolean canGoToMedallist(ExtendedItem item) {
		return true;
	}
	
	public void doGoToMedallist(ExtendedItem item) {
		try {
			mSettingsManager.getItemExecutor().executeClick(item, false, true);
			mSettingsManager.getNavigationDrawer().setSearchAvailable();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
	
	@Override
	public void setLogger(ILogger logger) {
		super.setLogger(logger);
	}
	
	public List<ExtendedItem> getContentItemsSearch() {
		return mContentItemsSearch;
	}
	
	public void setContentItemsSearch(List<ExtendedItem> contentItemsSearch) {
		// The check compares references, not contents: a new list with the same items still raises
		// ContentItemsSearch, while passing the same list instance again raises nothing.
		if(mContentItemsSearch!=contentItemsSearch){
			mContentItemsSearch = contentItemsSearch;
			raisePropertyChanged("ContentItemsSearch");
		}
	}

	public void doOpenVideoPlayer(ExtendedItem item) {
		
		getLogger().info("ScheduleBySportViewModel doOpenVideoPlayer item = " + item.Title + ", url = " + item.Url);
		mSettingsManager.getItemExecutor().executeClick(item);
	}	
	
	public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
		getLogger().debug( this.getClass().getSimpleName() + " getHeadersAndItems - mHeadersAndItems: "+mHeadersAndItems);
		return mHeadersAndItems;
	}

	public void setHeadersAndItems(
			Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems) {
		getLogger().debug( this.getClass().getSimpleName()+" setHeadersAndItems" );
		// Unlike setContentItemsSearch, this raises no property change, so bound views only see
		// the new map the next time they read it.
		mHeadersAndItems = headersAndItems;
		
	}
}
