/*
 * A detail-screen view model that subscribes to one message stream for its behavior and key and
 * splits it into six item models: content, tracking, advertising, navigation, others and share.
 * Each model's updates are handled on the UI thread. Content refreshes the base menu, visibility
 * and title. Tracking and advertising items are forwarded as Android Messages to handlers supplied
 * by the settings manager. Navigation marks its "isCurrent" item selected, and "others" supplies
 * the prev/next items behind the buttons. The constructor wires everything and then requests a
 * refresh, and dispose releases the models and subscriptions and nulls their fields.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

/**
 * Implementing IHasPullToRefresh lets a pull-to-refresh attacher be injected, and its indicator is
 * completed each time content arrives.
 */
public class AthletesByCountryDetailViewModel extends BaseViewModel implements IHasPullToRefresh {

	/**
	 * All six models read the same message observable but are keyed by different section names, so
	 * one incoming message can update several of them.
	 */
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
    private ItemsBaseModel mOthersItemsModel;
    private ItemsBaseModel mShareModel;
    /**
     * Starts as an empty list and is only replaced through setContentItemsSearch; nothing in this
     * class fills it.
     */
    private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();
    
    /**
     * Obtained once in the constructor and shared by every item model and by subscribeToTDMF.
     */
    protected Observable<ExtendedTDMFMessage> mTdmfObservable;

    /**
     * Each subscription is created in the constructor and disposed in dispose, so all are non-null
     * until dispose runs.
     */
    private IDisposable mTrackingSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationSubscription;
    private IDisposable mTdmfSubscription;
    private IDisposable mOthersSubscription;
    /**
     * Handle for the refresh request made at the end of the constructor; disposing it in dispose
     * releases that request.
     */
    private IDisposable mTdmfRefreshDisposable;

    private IDisposable mShareSubscription;

    /**
     * Stays null until setPullToRefreshAttacher is called, so users of it check for null.
     */
    private PullToRefreshAttacher mPullToRefreshAttacher;
   
	private SettingsManager mSettingsManager;
	/**
	 * Filled by setOthersItems from items whose first state is "isPrev" or "isNext"; an update
	 * without such an item keeps the earlier value.
	 */
	private ExtendedItem extendedItemPrev = null;
	private ExtendedItem extendedItemNext = null;
	/**
	 * The can* methods return true unconditionally, so every navigation command is always enabled.
	 */
	public boolean canSelectItemInNavigation(ExtendedItem extendedItem) {
		return true;
	}
	
	public boolean canGoToWebPage(Object item) {
		return true;
	}

	
	public boolean canGoPrev(ExtendedItem extendedItemPrev) {
		return true;
	}
	
	public boolean canGoNext(ExtendedItem extendedItemNext) {
		return true;
	}
	
	/**
	 * Navigation selections pass true as the second executeClick argument, while the web-page and
	 * prev/next clicks pass false.
	 */
	public void doSelectItemInNavigation(ExtendedItem extendedItem) {
		mSettingsManager.getItemExecutor().executeClick(extendedItem, true, true);
	}

	/**
	 * Arguments that are not an ExtendedItem, and items without the "isDetails" behavior, are
	 * ignored; otherwise the base menu selection is updated before the click is executed.
	 */
	public void doGoToWebPage(Object item) {
		ExtendedItem extendedItem = null;
		if (item instanceof ExtendedItem) {
			extendedItem = (ExtendedItem) item;
			if (extendedItem.hasBehavior("isDetails")) {
				selectItemInBaseMenu(extendedItem);
				mSettingsManager.getLogger().info(this.getClass().getSimpleName() + " doGoToWebPage item = "+extendedItem.Title);
				mSettingsManager.getItemExecutor().executeClick(extendedItem, false, true);
			}
		}

	}

	/**
	 * Executes whatever setOthersItems last stored; the ButtonPrevAvailable property is what
	 * reflects whether such an item exists.
	 */
	public void doGoPrev() {
		mSettingsManager.getItemExecutor().executeClick(this.extendedItemPrev, false, true);
	}
	
	public void doGoNext() {
		mSettingsManager.getItemExecutor().executeClick(this.extendedItemNext, false, true);
	}
	
	/**
	 * The order matters: the observable comes first, then the models built on it, then the base
	 * visibility and title model, then all subscriptions, and the refresh request comes last so
	 * that every handler is attached when refreshed data flows.
	 */
	public AthletesByCountryDetailViewModel(SettingsManager settingsManager, String behavior, String behaviorKey, Context context) {
		super(settingsManager, behavior, behaviorKey);
		mSettingsManager = settingsManager;
        setLogger(settingsManager.getLogger());
        
        mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior,behaviorKey);
        
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
        mOthersItemsModel = new ItemsBaseModel(mTdmfObservable, "others", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

        // The content model doubles as the source for base visibility and for the title.
        setBaseVisibilityModel(mContentItemsModel);

        setTitleBaseModel(mContentItemsModel);
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		
        // observeOn the UI scheduler makes these handlers run on the UI thread; content updates
        // rebuild the menu first, then visibility, then the title.
        mContentSubscription = Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mContentSubscription invoke!, behavior = "+behavior);
				afterLoadingContentItems();
                updateBaseContentVisibility();
                setTitleFromBaseModel();
			}
		}));
		
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				// Only the first tracking item is inspected; if its "Tracking" extension is null,
				// no statistics message is sent.
				if (mTrackingItemsModel.isContentAvailable()){
					ExtendedItem extendedItem = mTrackingItemsModel.getContent().get(0);
					if (extendedItem.Extensions.get("Tracking") != null) {
						Message message = Message.obtain();
						message.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
						message.obj = extendedItem.Extensions.get("Tracking");
						mSettingsManager.getStatLoggingHandler().sendMessage(message);
					}
				}
			}
		}));
		
		// If content is available but its first item has no "Advertising" extension, neither a
		// show nor a hide message is sent.
		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mAdvertisingSubscription invoke!, behavior = "+behavior);
				if (mAdvertisingModel.isContentAvailable()){
					ExtendedItem extendedItem = mAdvertisingModel.getContent().get(0);
					if (extendedItem.Extensions.get("Advertising") != null) {
						Message message = Message.obtain();
						message.what = HandlerMessages.ADV_SHOW;
						message.obj = extendedItem.Extensions.get("Advertising");
						mSettingsManager.getAdvertisingHandler().sendMessage(message);
					}
				} else {
					// No advertising content: hide the banner
					Message message = Message.obtain();
					message.what = HandlerMessages.ADV_HIDE;
					mSettingsManager.getAdvertisingHandler().sendMessage(message);
				}

			}
		}));
		
		// Navigation updates re-mark the current item and recompute content visibility.
		mNavigationSubscription = Observables.from(mNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mNavigationSubscription invoke!, behavior = "+behavior);
				setNavigationItems();
                updateBaseContentVisibility();
			}
		}));
		
		// Prev/next targets are refreshed from the "others" section.
		mOthersSubscription = Observables.from(mOthersItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mNavigationSubscription invoke!, behavior = "+behavior);
				setOthersItems();
			}
		}));
		
		// Share updates replace the share intent via afterLoadingShare.
		mShareSubscription  = Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
                getLogger().info(AthletesByCountryDetailViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = "+behavior);
				afterLoadingShare();
			}
		}));
		
        // Asks the retriever to refresh this behavior's data; the returned handle is kept for
        // dispose.
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
        setRefreshable(true);
	}

    /**
     * super.dispose runs first, then the refresh handle is released, then each model and
     * subscription; fields are nulled so later getters see null.
     */
    @Override
	public void dispose()
	{
		super.dispose();
        if ( mTdmfRefreshDisposable != null ) {
            mTdmfRefreshDisposable.dispose();
            mTdmfRefreshDisposable = null;
        }
        if ( mContentItemsModel != null ) {
            mContentItemsModel.dispose();
            mContentItemsModel = null;
        }
        if ( mAdvertisingModel != null ) {
            mAdvertisingModel.dispose();
            mAdvertisingModel = null;
        }
        if ( mNavigationModel != null ) {
            mNavigationModel.dispose();
            mNavigationModel = null;
        }
        if ( mOthersItemsModel != null ) {
            mOthersItemsModel.dispose();
            mOthersItemsModel = null;
        }
        if ( mTrackingItemsModel != null ) {
            mTrackingItemsModel.dispose();
            mTrackingItemsModel = null;
        }
        // Subscriptions are disposed without null checks because the constructor always assigns
        // them.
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
        if ( mShareModel != null ) {
            mShareModel.dispose();
            mShareModel = null;
        }
        mShareSubscription.dispose();
        mShareSubscription = null;
	}

    
    /**
     * Copies the current content into a new list before passing it to updateBaseMenu; with no
     * content the menu is left as is, but the refresh indicator is still completed.
     */
    @SuppressLint("DefaultLocale")
    public void afterLoadingContentItems() {
        List<ExtendedItem> tempContentItemsSearch = null;
        getLogger().debug(getClass().getSimpleName() + "  afterLoadingContentItems");
        if (getContentAvailable()){
            tempContentItemsSearch = new ArrayList<ExtendedItem>(getContentItems());
            updateBaseMenu(tempContentItemsSearch);
        }

        if(mPullToRefreshAttacher != null){
            mPullToRefreshAttacher.setRefreshComplete();
        }

    }
    
    /**
     * When the share model is absent or empty, null is passed to setShareIntent, replacing any
     * earlier share item.
     */
    @Override
	public void afterLoadingShare() {
		ExtendedItem extendedItem = null;
		if ((mShareModel != null) && (mShareModel.getContent() != null) && (mShareModel.getContent().size() > 0))
		extendedItem = mShareModel.getContent().get(0);
		mSettingsManager.setShareIntent(extendedItem);
	}

	public boolean getButtonNextAvailable() {
		if (this.extendedItemNext != null){
			return true;
		}
		return false;
	}

	/**
	 * Dereferences extendedItemNext directly, so callers must check getButtonNextAvailable first.
	 */
	public String getButtonNextTitle() {	
		return this.extendedItemNext.Title;
	}
	
	public boolean getButtonPrevAvailable() {
		if (this.extendedItemPrev != null){
			return true;
		}
		return false;
	}

	/**
	 * Same precondition as the next title: check getButtonPrevAvailable first.
	 */
	public String getButtonPrevTitle() {	
		return this.extendedItemPrev.Title;
	}

	/**
	 * While the last state is LOADING this returns true even with empty navigation; otherwise it
	 * is true only when the navigation model exists and has content, e.g. a finished load with no
	 * items gives false.
	 */
	public boolean getHorizontalNavigationAvailable() {
		if (this.getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		}
		if (getNavigationModel() != null) {
			return mNavigationModel.isContentAvailable();
		}
		return false;
	}

	/**
	 * Takes no value; it only raises change notifications so bound views re-read the navigation
	 * list and its availability.
	 */
	public void setHorizontalNavigationAvailable() {
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	/**
	 * Only each item's first state counts; a null or empty States array lands in the catch and
	 * yields "". Every item not marked "isCurrent" is deselected, so selection mirrors the latest
	 * message. Visibility is updated even when there is no model.
	 */
	protected void setNavigationItems() {

        if (getNavigationModel() != null) {
		if (getNavigationModel().isContentAvailable()) {
			
			for (ExtendedItem item : mNavigationModel.getContent()) {
				
				String stateName = "";
				try {
					stateName = item.States[0];
				} catch (Exception e) {
					stateName = "";
				}
				
				if ("isCurrent".equals(stateName)) {
					getLogger().info(this.getClass().getSimpleName()+"  setNavigationItems setting selected item = "+item.Title);
					item.setSelected(true);
				} else {
                    item.setSelected(false);
                }
			}
		}
        }
        updateNavigationVisibility();

	}

	/**
	 * Example: items [A "isPrev", B "isNext", C "x"] set prev to A and next to B and log a warning
	 * for C; with two "isNext" items the later one wins. The button notifications are raised only
	 * when content was available.
	 */
	protected void setOthersItems() {
	    Iterator<ExtendedItem> itemEnumerator = null;
	    String stateName = "";
		if(mOthersItemsModel != null){
		if ( mOthersItemsModel.isContentAvailable()){
			itemEnumerator = mOthersItemsModel.getContent().iterator();
			while (itemEnumerator.hasNext()) {
				ExtendedItem item = itemEnumerator.next();
				try {
					stateName = item.States[0];
				} catch (Exception e) {
					stateName = "";
				}
				if ("isPrev".equals(stateName)) {
					getLogger().info(this.getClass().getSimpleName()+"  setOthersItems setting selected item = "+item.Title);
					this.extendedItemPrev = item;
				} else {
					if ("isNext".equals(stateName)) {
						getLogger().info(this.getClass().getSimpleName()+"  setOthersItems setting selected item = "+item.Title);
						this.extendedItemNext = item;
					} else
						getLogger().warning(this.getClass().getSimpleName()+"  setOthersItems NOT MANAGE item = "+item.Title+" - state: "+stateName);
				}
			}
			raisePropertyChanged("ButtonPrevTitle");
			raisePropertyChanged("ButtonNextTitle");
			raisePropertyChanged("ButtonPrevAvailable");
			raisePropertyChanged("ButtonNextAvailable");
		}
		}

	}

    /**
     * Notifications are raised before availability is read, and the result only chooses the log
     * level.
     */
    public void updateNavigationVisibility() {
        setHorizontalNavigationAvailable();

        if(getHorizontalNavigationAvailable()) {
            getLogger().debug(this.getClass().getSimpleName() + "  updateNavigationVisibility navigation present");
        }else {
            getLogger().info(this.getClass().getSimpleName() + "  updateNavigationVisibility navigation NOT present");
        }
    }

	/**
	 * Returns the first item whose first state is "isCurrent", or null when none matches or the
	 * model has been disposed.
	 */
	public ExtendedItem getCurrentNavigationItem() {
		ExtendedItem currentItem = null;

		if (getNavigationModel() != null) {
			for (ExtendedItem item : mNavigationModel.getContent()) {
				// we check if it is the selected item in this menu
				String stateName = "";
				try {
					stateName = item.States[0];
				} catch (Exception e) {
					stateName = "";
				}
				if ("isCurrent".equals(stateName)) {
					currentItem = item;
					break;
				}
			}
		}
		
		return currentItem;
	}
	
	/**
	 * The title is not changed when the last loaded fragment behavior equals the settings fragment
	 * behavior.
	 */
	@Override
	public void setTitleFromBaseModel() {
        if (getTitleBaseModel() != null) {
            
            if( !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour()) ) {
                // We are not loading the same Settings Fragment
            getLogger().info(this.getClass().getSimpleName()+"  setTitleFromBaseModel title = "+getTitleBaseModel().getTitleFromContent());
            setTitle( getTitleBaseModel().getTitleFromContent() );
            }
        }
	}
	
	public BaseModel getContentModel(){ return mContentItemsModel; }
	public BaseModel getAdvertisingModel() {return mAdvertisingModel;}
	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}

	
	/**
	 * Returns null after dispose, since the navigation model field is cleared there.
	 */
	public List<ExtendedItem> getNavigationItems() {
		if (getNavigationModel() != null) {
			return mNavigationModel.getContent();
		}
		return null;
	}

    /**
     * Returns null when the model is gone, content is unavailable for the given thumb options, or
     * the model throws; exceptions are only logged at debug level.
     */
    @Override
    public List<ExtendedItem> getContentItems (String thumbSize, boolean useDefaultThumb) {
        List<ExtendedItem> content = null;

        try {
            if ( mContentItemsModel != null && mContentItemsModel.isContentAvailable(thumbSize, useDefaultThumb)) {
                content = mContentItemsModel.getContent(thumbSize, useDefaultThumb);
            }
        } catch (Exception e) {
            getLogger().debug(this.getClass().getSimpleName()+ "  getContentItems exception = "+e.getMessage());
        }

        return content;
    }

    /**
     * The parameterless variants use a null thumb size and allow the default thumb.
     */
    @Override
    public ArrayList<Object> getInlineGroupedContentItems() {
        return getInlineGroupedContentItems(null, true);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems(String thumbSize, boolean useDefaultThumb) {
        // Calls the content model directly, so this must not be used after dispose has nulled it.
        return mContentItemsModel.getInlineGroupedContent(thumbSize, useDefaultThumb);
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
        return getGroupedContentItems(null, true);
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String thumbSize, boolean useDefaultThumb) {
        return mContentItemsModel.getGroupedContent(thumbSize, useDefaultThumb);
    }


    @Override
    public List<ExtendedItem> getContentItems () {
        return getContentItems(null, true);
    }

    /**
     * Intentionally empty: content comes only from the content model's stream.
     */
    @Override
    public void setContentItems () {}


    public List<ExtendedItem> getContentItemsSearch() {
        return mContentItemsSearch;
    }

    /**
     * Compares by reference, so mutating the same list instance raises no notification.
     */
    public void setContentItemsSearch(List<ExtendedItem> contentItemsSearch) {
        if( mContentItemsSearch != contentItemsSearch ) {
            mContentItemsSearch = contentItemsSearch;
            raisePropertyChanged("ContentItemsSearch");
        }
    }
    /**
     * Null until setHeadersAndItems is called; the map is stored and returned as given.
     */
    private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems = null;
    public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems () {
        getLogger().debug(getClass().getSimpleName() + " getHeadersAndItems - mHeadersAndItems: " + mHeadersAndItems);
        return mHeadersAndItems;
    }
    public void setHeadersAndItems (Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems) {
        getLogger().debug(getClass().getSimpleName() + " setHeadersAndItems");
        mHeadersAndItems = headersAndItems;
    }
    
    /**
     * The attacher is held until replaced and is completed in afterLoadingContentItems.
     */
    @Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}
}
