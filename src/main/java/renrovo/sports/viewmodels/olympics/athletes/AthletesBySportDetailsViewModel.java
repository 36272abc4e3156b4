/*
 * Backs a detail screen for one behaviour and sub-behaviour by splitting one stream of TDMF
 * messages into six item models (content, tracking, advertising, navigation, others, share) and
 * reacting on the UI thread each time one of them updates. Content updates refresh the base menu,
 * visibility and title. Navigation and others updates set the selected tab and the previous/next
 * buttons, which views read through property-change notifications. Tracking and advertising data
 * go as Android Messages to handlers from SettingsManager, and share data sets the share intent.
 * dispose releases everything the constructor wired.
 */
package renrovo.sports.viewmodels.olympics.athletes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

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

/**
 * ViewModel for the specific BehaviorType
 */
public class AthletesBySportDetailsViewModel extends BaseViewModel implements IHasPullToRefresh{
	
	/**
	 * Single message source for this behaviour; all six item models below are built on it and
	 * filter it by their section name.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mOthersItemsModel;
	private ItemsBaseModel mShareModel;
	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mOthersSubscription;
	private IDisposable mShareSubscription;
	private IDisposable mTrackingSubscription;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private IDisposable mTdmfRefreshDisposable;
	private SettingsManager mSettingsManager;
	/**
	 * Targets of the previous/next buttons, filled by setOthersItems from items whose first state
	 * is "isPrev" or "isNext"; null until such an item has arrived.
	 */
	private ExtendedItem extendedItemPrev = null;
	private ExtendedItem extendedItemNext = null;
		
	/**
	 * Starts as an empty list, so getContentItemsSearch returns a non-null list until a caller
	 * replaces it.
	 */
	private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();
	/**
	 * Stays null until setHeadersAndItems is called; nothing in this class fills it.
	 */
	private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems = null;
	
	/**
	 * Builds the models before subscribing to them, then requests a refresh for the behaviour only
	 * after every handler is registered, and marks the view model refreshable. The six models
	 * share one observable, so a single message can notify several handlers.
	 */
	public AthletesBySportDetailsViewModel(SettingsManager settingsManager, final String behavior, String subBehaviour, Context context) {
		super(settingsManager, behavior, subBehaviour);
		mSettingsManager = settingsManager;
		setLogger(settingsManager.getLogger());
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, subBehaviour);
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
		mOthersItemsModel = new ItemsBaseModel(mTdmfObservable, "others", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		
		// The content model decides both the base visibility and the title, so a screen without
		// content items hides its base content and keeps its title.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		
		// Every handler uses observeOn with the UI thread scheduler because each one touches
		// bindable properties or view state.
		mContentSubscription = Observables.from(mContentItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void o) {
				getLogger().info(getClass().getSimpleName()+"  mContentSubscription invoke!, behavior = "+behavior);
				afterLoadingContentItems();
				updateBaseContentVisibility();
				setTitleFromBaseModel();
			}
		}));
		
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void o) {
				if (mTrackingItemsModel.isContentAvailable()) {			
					// Only the first tracking item is read; any other tracking items in the same
					// update are ignored.
					ExtendedItem extendedItem = mTrackingItemsModel.getContent().get(0);
					Object trackingData = extendedItem.Extensions.get("Tracking");
					if (trackingData != null) {
						// send to the stat logging service
						Message messageToSend = Message.obtain();
						messageToSend.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
						messageToSend.obj = trackingData;
						mSettingsManager.getStatLoggingHandler().sendMessage(messageToSend);
					}
				}
			}
		}));
		
		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void o) {
				getLogger().info(getClass().getSimpleName()+"  mAdvertisingSubscription invoke!, behavior = "+behavior);

				// Three outcomes: content with an "Advertising" extension sends ADV_SHOW with that
				// data, no content sends ADV_HIDE, and content whose first item lacks the
				// extension sends nothing, so the last shown or hidden state stays.
				if (mAdvertisingModel.isContentAvailable()) {			
					// send to ADVERTISING service
					ExtendedItem extendedItem = mAdvertisingModel.getContent().get(0);
					Object advertisingData = extendedItem.Extensions.get("Advertising");
					if (advertisingData != null) {
						Message messageToSend = Message.obtain();
						messageToSend.what = HandlerMessages.ADV_SHOW;
						messageToSend.obj = advertisingData;
						mSettingsManager.getAdvertisingHandler().sendMessage(messageToSend);
					}
				} else {
					// no advertising
					Message messageToSend = Message.obtain();
					messageToSend.what = HandlerMessages.ADV_HIDE;
					mSettingsManager.getAdvertisingHandler().sendMessage(messageToSend);
				}				
			}
		}));
						
		mNavigationSubscription = Observables.from(mNavigationModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void o) {
				getLogger().info(getClass().getSimpleName()+"  mNavigationSubscription invoke!, behavior = "+behavior);
				setNavigationItems();
				updateBaseContentVisibility();
				
			}
		}));
		
		mOthersSubscription = Observables.from(mOthersItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void o) {
				getLogger().info(getClass().getSimpleName()+"  mNavigationSubscription invoke!, behavior = "+behavior);
				setOthersItems();				
			}
		}));
		
		mShareSubscription = Observables.from(mShareModel.getObservable())
				.observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void o) {
				getLogger().info(AthletesBySportDetailsViewModel.class.getSimpleName()+" mShareSubscription invoke!, behavior = "+behavior);
				afterLoadingShare();
			}
		}));
		
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		
		setRefreshable(true);
	}
	
	@Override
	public void setTitleFromBaseModel() {
		
		if (getTitleBaseModel() != null) {
			if (!mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
				getLogger().info(getClass().getSimpleName()+"  setTitleFromBaseModel title = "+getTitleBaseModel().getTitleFromContent());
				setTitle(getTitleBaseModel().getTitleFromContent());
			}
		}	

	}
	
	
	
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug(getClass().getSimpleName()+"  afterLoadingContentItems");
		if (getContentAvailable()) {						
			updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
		}
		if (mPullToRefreshAttacher != null)
			mPullToRefreshAttacher.setRefreshComplete();
	}
	
	@Override
	public void setContentItems() {
	}
	
	@Override
	public List<ExtendedItem> getContentItems(String property, boolean mustContainAll) {
		try {
			if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(property, mustContainAll))
				return mContentItemsModel.getContent(property, mustContainAll);
		} catch (Exception e) {
			getLogger().debug(getClass().getSimpleName()+"  getContentItems exception = "+e.getMessage());
		}
		return null;
	}
		
	
	@Override
	public List<ExtendedItem> getContentItems() {
		// A null property with mustContainAll true is the default filter used by the no-argument
		// overloads below.
		return getContentItems(null, true);
	}
	
	@Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String behavior, boolean allBehaviors) {
		
		// Unlike getContentItems, this delegates without a null check on the content model.
		return mContentItemsModel.getGroupedContent(behavior, allBehaviors);
	}
	
	@Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		
		return getGroupedContentItems(null, true);
	}
	
	@Override
    public ArrayList<Object> getInlineGroupedContentItems(String behavior, boolean allBehaviors) {
		
		return mContentItemsModel.getInlineGroupedContent(behavior, allBehaviors);
	}
	
	@Override
    public ArrayList<Object> getInlineGroupedContentItems() {
		
		return getInlineGroupedContentItems(null, true);
	}
	
	// followings for SEARCH - START
	public List<ExtendedItem> getContentItemsSearch() {
		return mContentItemsSearch;
	}
	
	/**
	 * Compares references, so notification fires only when a different list instance is assigned;
	 * changing the current list in place raises no "ContentItemsSearch" change.
	 */
	public void setContentItemsSearch(List<ExtendedItem> myItems) {
    	if (mContentItemsSearch != myItems) {
    		mContentItemsSearch = myItems;
        	raisePropertyChanged("ContentItemsSearch");
    	}
    }
	//followings for SEARCH - END
	
	@Override
	public void afterLoadingShare() {
		// Passes the first share item, or null when the share model is disposed or empty, so
		// SettingsManager always receives an update even when there is nothing to share.
		ExtendedItem shareTitle = null;
		if (mShareModel != null && mShareModel.getContent() != null && mShareModel.getContent().size() > 0) 
			shareTitle = mShareModel.getContent().get(0);
		mSettingsManager.setShareIntent(shareTitle);
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher ptra) {
		mPullToRefreshAttacher = ptra;
	}
	
	// followings for NAVIGATION - START
	
	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}
	
	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}
	
	public BaseModel getContentModel() {
		return mContentItemsModel;
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		// Navigation clicks pass true for both flags, while the previous/next and web page clicks
		// below pass false for the first one.
		mSettingsManager.getItemExecutor().executeClick(item, true, true);
	}

	public boolean getHorizontalNavigationAvailable() {
		// While the last state is LOADING the bar reports available even before any navigation
		// items exist; otherwise it follows the navigation model, and it is false once the model
		// has been disposed.
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
			return true;
		
		if (getNavigationModel() != null)
			return mNavigationModel.isContentAvailable();

		return false;
	}
	
	public void setHorizontalNavigationAvailable() {
		// Raises the items change before the availability change, so a view that reacts to
		// availability already sees the new item list.
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	
	public ExtendedItem getCurrentNavigationItem() {
		if (getNavigationModel() != null) {
			// Returns the first item whose first state is "isCurrent"; items with null or empty
			// States are skipped, and null comes back when nothing matches.
			for (ExtendedItem extItem : mNavigationModel.getContent()) {
				if (extItem.States != null && extItem.States.length > 0 && "isCurrent".equals(extItem.States[0]))
					return extItem;
			}
		}
		return null;
	}
	
	public List<ExtendedItem> getNavigationItems() {
		if (getNavigationModel() != null) {
			return mNavigationModel.getContent();
		}
		
		return null;
	}
	
	protected void setNavigationItems() {
		if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
			
			for (ExtendedItem extItem : mNavigationModel.getContent()) {
				String mState = "";
				try {
					// The catch turns null or empty States into "", so such items are simply
					// deselected. Every item is set, so more than one can end up selected if
					// several carry "isCurrent".
					mState = extItem.States[0];
				} catch (Exception e) {}
				if ("isCurrent".equals(mState)) {
					getLogger().info(getClass().getSimpleName()+"  setNavigationItems setting selected item = "+extItem.Title);
					extItem.setSelected(true);
				} else {
					extItem.setSelected(false);
				}
			}
		}
		
		// Runs even when there is no navigation content, so the bar's availability is re-announced
		// on every navigation update.
		updateNavigationVisibility();
	}
	
	public void updateNavigationVisibility() {
		setHorizontalNavigationAvailable();
		
		if (getHorizontalNavigationAvailable())
			getLogger().debug(getClass().getSimpleName()+"  updateNavigationVisibility navigation present");
		else
			getLogger().info(getClass().getSimpleName()+"  updateNavigationVisibility navigation NOT present");
	}
	
	// followings for OTHERS - START
		
	public boolean canGoPrev(ExtendedItem item) {
		return true;
	}

	public void doGoPrev() {
		// extendedItemPrev may be null here, since canGoPrev always returns true; the button's
		// availability property is what guards it.
		mSettingsManager.getItemExecutor().executeClick(extendedItemPrev, false, true);
	}
	
	public boolean canGoNext(ExtendedItem item) {
		return true;
	}

	public void doGoNext() {
		mSettingsManager.getItemExecutor().executeClick(extendedItemNext, false, true);
	}
	
	public boolean getButtonPrevAvailable() {
		if (extendedItemPrev != null)
			return true;
		else
			return false;
	}
	
	public String getButtonPrevTitle() {
		// Precondition: getButtonPrevAvailable() is true, since extendedItemPrev is dereferenced
		// directly. The same holds for getButtonNextTitle.
		return extendedItemPrev.Title;
	}

	public boolean getButtonNextAvailable() {
		if (extendedItemNext != null)
			return true;
		else
			return false;
	}
	
	public String getButtonNextTitle() {
		return extendedItemNext.Title;
	}
	
	public boolean canGoToWebPage(Object webPage) {
		return true;
	}
	
	public void doGoToWebPage(Object webPage) {
		// Only ExtendedItem arguments with the "isDetails" behaviour act; anything else is
		// ignored. The item is selected in the base menu before the click runs.
		if (webPage instanceof ExtendedItem) {
			ExtendedItem extendedItem = (ExtendedItem) webPage;
			if (extendedItem.hasBehavior("isDetails")) {
				selectItemInBaseMenu(extendedItem);

				mSettingsManager.getLogger().info(getClass().getSimpleName()+"  doGoToWebPage item = "+extendedItem.Title);
				mSettingsManager.getItemExecutor().executeClick(extendedItem, false, true);
			}
		}
	}
	
	protected void setOthersItems() {
		if (mOthersItemsModel != null && mOthersItemsModel.isContentAvailable()) {
			for (ExtendedItem extItem : mOthersItemsModel.getContent()) {
				String mState = "";
				try {
					mState = extItem.States[0];
				} catch (Exception e) {}
				
				// When several items share a state the last one wins, and an update lacking
				// "isPrev" or "isNext" leaves the earlier target in place rather than clearing it.
				if ("isNext".equals(mState)) {
					getLogger().info(getClass().getSimpleName()+"  setOthersItems setting selected item = "+extItem.Title);
					extendedItemNext = extItem;
				} else if ("isPrev".equals(mState)) {
					getLogger().info(getClass().getSimpleName()+"  setOthersItems setting selected item = "+extItem.Title);
					extendedItemPrev = extItem;
				} else {
					getLogger().warning(getClass().getSimpleName()+"  setOthersItems NOT MANAGE item = "+extItem.Title+" - state: "+mState);
				}
			}
		
			// The four notifications are raised only when others content is available; an empty
			// update leaves the buttons as they were.
			raisePropertyChanged("ButtonPrevTitle");
			raisePropertyChanged("ButtonNextTitle");
			raisePropertyChanged("ButtonPrevAvailable");
			raisePropertyChanged("ButtonNextAvailable");
		}
	}
	
	
	
	// followings for OTHERS - END
	
	@Override
	public void dispose() {
		// After this, the model fields are null, so getContentItems, getNavigationItems and
		// getCurrentNavigationItem return null, and the refresh request is released before the
		// models it feeds.
		super.dispose();
		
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
		if (mOthersItemsModel != null) {
			mOthersItemsModel.dispose();
			mOthersItemsModel = null;
		}
		
		if (mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		// The subscription fields are disposed without null checks; all are assigned in the
		// constructor.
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
		mOthersSubscription.dispose();
		mOthersSubscription = null;
		
		
		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}
		mShareSubscription.dispose();
		mShareSubscription = null;
	}
	
	/**
	 * Maps between each grid header and its items
	 */
	public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
		getLogger().debug(getClass().getSimpleName() + " getHeadersAndItems - mHeadersAndItems: " + mHeadersAndItems);
		return mHeadersAndItems;
	}

	/**
	 * Set the grid headers and items
	 */
	public void setHeadersAndItems(Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems) {
		getLogger().debug(getClass().getSimpleName() + " setHeadersAndItems");
		// Keeps the caller's map by reference; later changes to it show through
		// getHeadersAndItems, and no property change is raised.
		mHeadersAndItems = headersAndItems;
	}
}
