/*
 * Drives a by-day schedule or video screen from one TDMF message stream, which the settings
 * manager's retriever opens for the given behaviour. The constructor builds content, tracking,
 * advertising and share models on that stream. It adds either a navigation or a video navigation
 * model, chosen by the behaviour string, and subscribes to every model on the UI thread scheduler.
 * Content updates end the pull-to-refresh, rebuild the base menu and raise the property names
 * whose getters follow in this class. Tracking and advertising updates become Android Messages for
 * settings-manager handlers, and share updates set the share intent. The constructor ends by
 * requesting a refresh, and dispose releases the models and subscriptions.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.Pair;

import com.renrovo.common.ILogger;
import com.renrovo.common.Iterables;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.Func;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.CategoryWithImage;
import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class VideoAndScheduleByDayViewModel extends BaseViewModel implements IHasPullToRefresh {
	
	/**
	 * Static, so every instance shares it: each constructor replaces it with that instance's
	 * logger, and the static itemIsSelected function logs through whichever instance ran last.
	 */
	private static ILogger mLogger = NullLogger.instance;
	
	private SettingsManager mSettingsManager = null;
    private ItemsBaseModel mNavigationModel = null;
    private ItemsBaseModel mVideoNavigationModel = null;

    private ItemsBaseModel mContentItemsModel = null;
    private ItemsBaseModel mTrackingItemsModel = null;
    private ItemsBaseModel mAdvertisingModel = null;
    private ItemsBaseModel mShareModel = null;
    
    private IDisposable mNavigationSubscription = null;
    private IDisposable mVideoNavigationSubscription = null;
    
    private IDisposable mContentSubscription = null;
    private IDisposable mTrackingSubscription = null;
    private IDisposable mAdvertisingSubscription = null;
    private IDisposable mShareSubscription = null;
    
    private IDisposable mTdmfSubscription = null;
    /**
     * One observable shared by every ItemsBaseModel below, so a single message reaches all of them
     * and each picks its own section by the name passed to it.
     */
    protected Observable<ExtendedTDMFMessage> mTdmfObservable = null;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private IDisposable mTdmfRefreshDisposable;
	
	/**
	 * The observable must be obtained before any model is built, because each model wraps it; the
	 * subscriptions must exist before the refresh at the end of the constructor is requested.
	 */
	public VideoAndScheduleByDayViewModel(SettingsManager settingsManager, final String behavior, String tag, Context context) {
		super(settingsManager, behavior, tag);
		
    	mLogger = this.getLogger();
    	
    	mBehavior = behavior;
    	this.context = context;
    	mSettingsManager = settingsManager;

		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, tag);
		
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", this.getLogger());
        mTrackingItemsModel= new ItemsBaseModel(mTdmfObservable, "tracking", this.getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", this.getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", this.getLogger());
		
		// The content model is the one whose state the base class uses for visibility.
		setBaseVisibilityModel(mContentItemsModel);
		// Kept so dispose can release the base class's own subscription to the same stream.
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		
        //Subscribes to ItemsModel content

        Observable<Void> oContentItems = Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance);
        // Every model listener is moved to the UI thread scheduler, since its handlers raise
        // property changes and update the title. For content, items are processed first, then base
        // visibility, then the title, which reads the loaded content.
        mContentSubscription = oContentItems.subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void aVoid) {
            	
            	getLogger().info("VideoAndScheduleByDayViewModel mContentSubscription invoke!, behavior = " + behavior);
            	
            	afterLoadingContentItems();
            	updateBaseContentVisibility();
            	
            	setTitleFromBaseModel();
            }
        }));
        
        // Tracking
        Observable<Void> oTrackingItems = Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance);
        mTrackingSubscription = oTrackingItems.subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void aVoid) {
            	
            	// Only the first tracking item is read; its "Tracking" extension becomes the
            	// message payload, and nothing is sent when the extension is missing or the model
            	// is empty.
            	if (mTrackingItemsModel.isContentAvailable()) {
            		ExtendedItem item = mTrackingItemsModel.getContent().get(0);
            		if (item.Extensions.get("Tracking")!=null) {
        	        	Message message = Message.obtain();
        	        	message.what=HandlerMessages.STATISTICS_LOGGING_TRACK;
        	        	message.obj = item.Extensions.get("Tracking");
        	        	mSettingsManager.getStatLoggingHandler().sendMessage(message);
            		}
            	}
            }
        }));


        // Advertising
        Observable<Void> oAdvertisingModel = Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance);
        mAdvertisingSubscription = oAdvertisingModel.subscribe(Observers.fromAction(new Action<Void>() {
        	@Override
        	public void invoke(Void aVoid) {
        		getLogger().info("VideoAndScheduleByDayViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);

            	// Three outcomes: content with an "Advertising" extension on the first item sends
            	// ADV_SHOW with that extension. Content without it sends nothing, leaving the
            	// previous advert state. No content sends ADV_HIDE.
            	if (mAdvertisingModel.isContentAvailable()) {

            		ExtendedItem item = mAdvertisingModel.getContent().get(0);
            		if (item.Extensions.get("Advertising")!=null) {
        	        	Message message = Message.obtain();
        	        	message.what=HandlerMessages.ADV_SHOW;
        	        	message.obj = item.Extensions.get("Advertising");
        	        	mSettingsManager.getAdvertisingHandler().sendMessage(message);
            		}
            		
            	} else {
            		
        			Message message = Message.obtain();
        			message.what = HandlerMessages.ADV_HIDE;
       				mSettingsManager.getAdvertisingHandler().sendMessage(message);
       				
            	}

        	}
        }));
        
        // Share
        Observable<Void> oShareItems = Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance);
        mShareSubscription = oShareItems.subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void aVoid) {

        		getLogger().info(VideoAndScheduleByDayViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
            	
            	// Runs on each share update, including one that empties the list, so the share
            	// intent is cleared to null then.
            	afterLoadingShare();

            }
        }));
        
        // Subscribes to NavigationModel 
        if ((getViewModelBehavior() != null) && (getViewModelBehavior().equalsIgnoreCase("isScheduleByDay"))) {
        	// Only "isScheduleByDay" (any case) builds the navigation model and titles from
        	// content. Only "isVideoByDay" builds the video navigation model and titles from it.
        	// Any other behaviour gets neither, so the navigation getters return null and their
        	// subscriptions stay null.
        	mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", this.getLogger());
        	setTitleBaseModel(mContentItemsModel);
    		Observable<Void> oNavigationItems = Observables.from(mNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance);
    		mNavigationSubscription = oNavigationItems.subscribe(Observers.fromAction(new Action<Void>() {
                @Override
                public void invoke(Void aVoid) {

                	getLogger().info("VideoAndScheduleByDayViewModel mNavigationSubscription invoke!, behavior = " + behavior);

                	setNavigationItems();
                	                		
                	updateBaseContentVisibility();
                	            
                }
    		}));
        } else if ((getViewModelBehavior() != null) && (getViewModelBehavior().equalsIgnoreCase("isVideoByDay"))) {
        	mVideoNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigationVideo", this.getLogger());
        	setTitleBaseModel(mVideoNavigationModel);
        	
    		Observable<Void> oVideoNavigationItems = Observables.from(mVideoNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance);
    		mVideoNavigationSubscription = oVideoNavigationItems.subscribe(Observers.fromAction(new Action<Void>() {
                @Override
                public void invoke(Void aVoid) {

                	getLogger().info("VideoAndScheduleByDayViewModel mVideoNavigationSubscription invoke!");

                	setTitleFromBaseModel();
                	updateVideoContentVisibility();
                	            
                }
    		}));
        }
        
        // The returned disposable is kept so dispose can cancel the pending refresh for this
        // behaviour.
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());

		// Marks the view model as refreshable; this class stores the attacher in
		// setPullToRefreshAttacher and ends its refresh in afterLoadingContentItems.
		setRefreshable(true);
	}

	/**
	 * Passes the first share item, or null when the model is gone or its list is null or empty, so
	 * the share intent always reflects the latest share content.
	 */
	@Override
	public void afterLoadingShare() {
		ExtendedItem it = null;
		if (mShareModel != null) {
			List<ExtendedItem> listShareElements = mShareModel.getContent();
			if (listShareElements != null && listShareElements.size() > 0)
				it = listShareElements.get(0);
		}
		mSettingsManager.setShareIntent(it);
	}
	
	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}
	
	/**
	 * The models and the two navigation subscriptions are null-checked, but the tracking,
	 * advertising, content, TDMF and share subscriptions are not. Call this once only, after the
	 * constructor completed, or a second call meets a null subscription.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (mTdmfRefreshDisposable!=null) {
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
		if (mVideoNavigationModel != null) {
			mVideoNavigationModel.dispose();
			mVideoNavigationModel = null;
		}
		if (mNavigationSubscription != null) {
			mNavigationSubscription.dispose();
			mNavigationSubscription = null;
		}
		if (mVideoNavigationSubscription != null) {
			mVideoNavigationSubscription.dispose();
			mVideoNavigationSubscription = null;
		}
		if (mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		mTrackingSubscription.dispose();
		mTrackingSubscription = null;
		
		mAdvertisingSubscription.dispose();
		mAdvertisingSubscription = null;
		
		mContentSubscription.dispose();
		mContentSubscription = null;
        
		mTdmfSubscription.dispose();
		mTdmfSubscription = null;
        
		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}
		mShareSubscription.dispose();
		mShareSubscription = null;
		
	}

	/*
     * Navigation Items
     */
	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}
	
    public BaseModel getVideoNavigationModel() {
		return mVideoNavigationModel;
	}
	
	/**
	 * Returns the navigation content even when it is not marked available; null only when no
	 * navigation model was built (non-schedule behaviours).
	 */
	public List<ExtendedItem> getNavigationItems() {
		if (getNavigationModel() != null) {
			return mNavigationModel.getContent();
		}
		
		return null;
	}
	
	/**
	 * Not a filter: every item is passed through itemIsSelected, which sets its selected flag from
	 * the "isCurrent" state, so each call also updates the items' selection. Returns null when
	 * there is no model or no content.
	 */
	public List<ExtendedItem> getVideoNavigationItems() {
		if (mVideoNavigationModel != null && mVideoNavigationModel.isContentAvailable()) {
			return Iterables.monoFrom(mVideoNavigationModel.getContent()).select(itemIsSelected()).toList();
		}
		
		return null;
	}

    /**
     * Returns the same item it receives, changed in place: with state "isCurrent" it is selected,
     * otherwise deselected. For items A(isCurrent) and B, the list is [A selected, B unselected].
     */
    private static Func<ExtendedItem, ExtendedItem> itemIsSelected() {
        return new Func<ExtendedItem, ExtendedItem>() {

			@Override
			public ExtendedItem invoke(ExtendedItem arg) {

				if (arg.hasState("isCurrent")){
					mLogger.debug("VideoAndScheduleByDayViewModel itemIsSelected item = " + arg.Title);
	                arg.setSelected(true);
	                return arg;					
				}
				
                arg.setSelected(false);
                return arg;	
			}
        };
    }
	
	/**
	 * First item with state "isCurrent"; null when no navigation model exists or no item carries
	 * that state.
	 */
	public ExtendedItem getCurrentNavigationItem() {
		if (getNavigationModel() != null) {
			for (ExtendedItem item : mNavigationModel.getContent()) {
				if (item.hasState("isCurrent")) {
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Always allows selection; callers check it before doSelectItemInNavigation.
	 */
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}
	
	/**
	 * Always allows selection; callers check it before doSelectItem.
	 */
	public boolean canSelectItem(ExtendedItem item) {
		return true;
	}
	
	/**
	 * True only when the item has the "addToCalendar" behaviour; the log line reads item.Title, so
	 * item must not be null.
	 */
	public boolean canOpenCalendar(ExtendedItem item) {
		getLogger().info("VideoAndScheduleByDayViewModel canOpenCalendar item = "+item.Title + ", behaviors = "+item.Behaviors);
		
		if (item.hasBehavior("addToCalendar")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Navigation taps go straight to the item executor with fixed flags and do not touch the base
	 * menu.
	 */
	public void doSelectItemInNavigation(ExtendedItem item) {
		getLogger().info("VideoAndScheduleByDayViewModel doSelectItemInNavigation item = "+item.Title + ", url = "+item.Url);
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}
	
	/**
	 * The base menu selection is updated before the click is executed with this view model's
	 * behaviour.
	 */
	public void doSelectItem(ExtendedItem item) {
		selectItemInBaseMenu(item);
		mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());
	}
	
	/**
	 * Opening the calendar is routed as a long click on the item.
	 */
	public void doOpenCalendar(ExtendedItem item) {
		getLogger().info("VideoAndScheduleByDayViewModel doOpenCalendar item = "+item.Title + ", url = "+item.Url);
		mSettingsManager.getItemExecutor().executeLongClick(item);
	}
	
	/**
	 * Nothing happens without a title model. When the last behaviour loaded equals the settings
	 * fragment behaviour, the title is left unchanged, so it changes only while content is shown.
	 */
	@Override
	public void setTitleFromBaseModel() {
		if (getTitleBaseModel()!=null) {

			boolean isContentSelected = !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour());
			
			if (isContentSelected) {
				getLogger().info("VideoAndScheduleByDayViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
				setTitle(getTitleBaseModel().getTitleFromContent());
			}

    	}
	}
	
	@Override
	public void setPullToRefreshAttacher(
			PullToRefreshAttacher pulltoRefreshAttacher) {
		mPullToRefreshAttacher = pulltoRefreshAttacher;
	}
	

	/**
	 * When true, both getListViewVisible and getVideoListViewVisible return false whatever content
	 * exists.
	 */
	private boolean mToggleScheduleViewVisibility = false;
	
	/*
	 * Content Items
	 */
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		// Called on the UI thread for each content update. Ends any running pull-to-refresh, feeds
		// a copy of the content to the base menu only when content exists, then raises the content
		// properties and the video visibility properties.
		getLogger().debug("VideoAndScheduleByDayViewModel afterLoadingContentItems");

		if (mPullToRefreshAttacher !=null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
		
		if (getContentAvailable())
			updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
		
		setContentItems();
		
		this.getContentItemsAsMap();

		this.updateVideoContentVisibility();
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// No criteria with exclusive set to true: the unfiltered content list.
		return getContentItems(null, true);
	}
	
	@Override
	public List<ExtendedItem> getContentItems(String criteria, boolean isExclusive) {
		// Null in three cases: no content model (after dispose), no content for the criteria, or
		// an exception from the model, which is logged at debug level.
		try {
			if (mContentItemsModel!=null) {
				boolean isContentAvalable = mContentItemsModel.isContentAvailable(criteria, isExclusive);			
				
				return isContentAvalable ? mContentItemsModel.getContent(criteria, isExclusive) : null;	
			}
		} catch (Exception e) {
			
			getLogger().debug("VideoAndScheduleByDayViewModel getContentItems exception = " + e.getMessage());
			
			return null;
		}
		
		return null;
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return getGroupedContentItems(null, true);
	}
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String criteria, boolean isExclusive) {
		// Reads mContentItemsModel directly, so after dispose this and
		// getInlineGroupedContentItems fail rather than return null.
		return mContentItemsModel.getGroupedContent(criteria, isExclusive);	
	}
	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return getInlineGroupedContentItems(null, true);
	}
	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String criteria, boolean isExclusive) {
		return mContentItemsModel.getInlineGroupedContent(criteria, isExclusive);	
	}
	@Override
	public void setContentItems(){
		// Raises both names because both getContentItems and getContentItemsAsMap derive from the
		// same content model.
		raisePropertyChanged("ContentItems");
		raisePropertyChanged("ContentItemsAsMap");
	}
	
	public BaseModel getContentModel() {
		return mContentItemsModel;
	}
	
	/**
	 * True only while the toggle is off and content is available.
	 */
	public boolean getListViewVisible() {
		if (!mToggleScheduleViewVisibility && getContentAvailable()) 
			return true; 
		return false;
	}
	
	public void setHorizontalNavigationAvailable() {
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	public void setHorizontalVideoNavigationAvailable() {
		raisePropertyChanged("HorizontalVideoNavigationAvailable");
	}
	
	/**
	 * While the last state is LOADING this returns true regardless of content, so navigation stays
	 * available during a load; afterwards it depends on the navigation model having content.
	 */
	public boolean getHorizontalNavigationAvailable() {
		
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		}
		
		if (getNavigationModel() != null) {
			return mNavigationModel.isContentAvailable();	
		}
		
		return false;
	}

	/**
	 * Same LOADING rule as the schedule navigation. Otherwise visible only with at least one video
	 * navigation item, and any exception yields false.
	 */
	public boolean getHorizontalVideoNavigationAvailable() {

		try {
		
			if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
				return true;
			}
			
			// getVideoNavigationItems runs twice here, each time rebuilding the list and resetting
			// the selection flags.
			boolean isVisible = getVideoNavigationItems()!=null && getVideoNavigationItems().size() > 0;
			
			getLogger().verbose("VideoAndScheduleByDayViewModel getHorizontalVideoNavigationAvailable = " + (isVisible));
	
			return isVisible;
		
		} catch (Exception e) {

			getLogger().warning("VideoAndScheduleByDayViewModel getHorizontalVideoNavigationAvailable NOT VISIBLE");
			
			return false;
			
		}
	}
	
	/**
	 * Marks every "isCurrent" item selected and all others deselected; several current items would
	 * all be selected. Visibility is refreshed even without a navigation model.
	 */
	protected void setNavigationItems() {
		if (getNavigationModel() != null) {
			if (getNavigationModel().isContentAvailable()) {
				for (ExtendedItem item : mNavigationModel.getContent())	{
					
					if (item.hasState("isCurrent")){
						getLogger().info("VideoAndScheduleByDayViewModel setNavigationItems setting selected item = " + item.Title );

						item.setSelected(true);
						continue;
					}
				
					item.setSelected(false);
				}
			}
		}

		updateNavigationVisibility();
	}

	protected void setVideoNavigationItems() {
		
		// Raises the list first, then its availability.
		raisePropertyChanged("VideoNavigationItems");
		setHorizontalVideoNavigationAvailable();
        
	}
	
	public void updateNavigationVisibility() {
		
		setHorizontalNavigationAvailable();
		
		if (getHorizontalNavigationAvailable())
			getLogger().debug("VideoAndScheduleByDayViewModel updateNavigationVisibility navigation present");
		else 
			getLogger().info("VideoAndScheduleByDayViewModel updateNavigationVisibility navigation NOT present");
	}

	/**
	 * Called after content loads and on video navigation updates. Raises the video navigation,
	 * availability, item, grouped and toggle properties in order; getVideoContentItemsAsMap is
	 * called here for its verbose count log.
	 */
	public void updateVideoContentVisibility()
    {
            if (getVideoContentAvailable())
            	getLogger().warning("VideoAndScheduleByDayViewModel updateVideoContentVisibility VISIBLE!");
            else
            	getLogger().warning("VideoAndScheduleByDayViewModel updateVideoContentVisibility NOT VISIBLE!");

            setVideoNavigationItems();
            
            setVideoContentAvailable();
            setVideoContentItems();
            setInlineGroupedVideoContentItems();
            getVideoContentItemsAsMap();
            
            raiseToggleProperties();

    }

	public List<ExtendedItem> getVideoContentItems() {
		try {
			// Content restricted to items matching "hasVideo" with exclusive true; getContentItems
			// already returns null on failure, so this normally returns that result.
			return getContentItems("hasVideo",  true);
		} catch (Exception e) {
			getLogger().error("VideoAndScheduleByDayViewModel getVideoContentItems exception = " + e.getMessage());
		}
		
		return null;
	}

	public Map<CategoryWithImage, ArrayList<Object>> getContentItemsAsMap() {
		// The grouped content is computed twice, once for the count in the log and once for the
		// conversion.
		this.getLogger().verbose("VideoAndScheduleByDayViewModel getContentItemsAsMap = " + this.getGroupedContentItems().size());
		return convertCategory(this.getGroupedContentItems());
	}
	
	public List<Object> getInlineGroupedVideoContentItems() {
		try {
			// Same null rules as getContentItems: null without a model, without "hasVideo"
			// content, or on an exception.
			if (mContentItemsModel!=null) {
				boolean isContentAvalable = mContentItemsModel.isContentAvailable("hasVideo",  true);			
				
				return isContentAvalable ? mContentItemsModel.getInlineGroupedContent("hasVideo",  true) : null;	
			}
		} catch (Exception e) {
			
			getLogger().debug("VideoAndScheduleByDayViewModel getContentItems exception = " + e.getMessage());
			
			return null;
		}
		
		return null;
		
	}
	public Map<CategoryWithImage, ArrayList<Object>> getVideoContentItemsAsMap() {
		// Same double grouping as getContentItemsAsMap, restricted to "hasVideo" items.
		this.getLogger().verbose("VideoAndScheduleByDayViewModel getVideoContentItemsAsMap = " + this.getGroupedContentItems("hasVideo", true).size());
		return convertCategory(this.getGroupedContentItems("hasVideo", true));
	}
	
	
	/**
	 * Rekeys each category with the Images of the first element in its list, which must be an
	 * ExtendedItem. Example: {A: [x, y], B: [z]} gives {A with x.Images: [x, y], B with z.Images:
	 * [z]}. The result is a HashMap, so category order is not preserved.
	 */
	private Map<CategoryWithImage, ArrayList<Object>> convertCategory(Map<ExtendedCategory, ArrayList<Object>> groupedItems) {

		Map<CategoryWithImage, ArrayList<Object>> objectMap = new HashMap<CategoryWithImage, ArrayList<Object>>();

		try {
		
			for (Map.Entry<ExtendedCategory, ArrayList<Object>> currentEntry : groupedItems.entrySet()) {
				CategoryWithImage newCategory = new CategoryWithImage(
						currentEntry.getKey(), 
						((ExtendedItem) currentEntry.getValue().get(0)).Images);
				objectMap.put(newCategory, currentEntry.getValue());
			}
		
		} catch (Exception e) {
			// conversion stops at the first malformed entry; the entries converted so far are returned
		}
		
		return objectMap;
	}

	/**
	 * Case-sensitive, unlike the constructor's equalsIgnoreCase: "ISSCHEDULEBYDAY" counts as video
	 * here but as schedule in the constructor.
	 */
	private boolean isVideoBehaviour() {
		return !mBehavior.equals("isScheduleByDay");
	}

	@Override
	public boolean getErrorVisibleCustom() {
		
		// Schedule: the error shows when the base class's no-content alert is on. Video by day: it
		// shows when no video content exists. Any other behaviour: never.
		boolean noContentInSchedule = getViewModelBehavior() != null && getViewModelBehavior().equalsIgnoreCase("isScheduleByDay") && getShowNoContentAlert();
		
		boolean noContentInVideoView = false;

		if ((getViewModelBehavior() != null) && (getViewModelBehavior().equalsIgnoreCase("isVideoByDay"))) {
			if (!getVideoContentAvailable())
				noContentInVideoView = true;
		}
		
		return noContentInSchedule || noContentInVideoView;
		
	}

	private void raiseToggleProperties() {
        // Raised together because both getters read mToggleScheduleViewVisibility.
        raisePropertyChanged("ListViewVisible");
        raisePropertyChanged("VideoListViewVisible");
	}
	
	public boolean getVideoListViewVisible() {
		// Video counterpart of getListViewVisible: false while the toggle is on or no "hasVideo"
		// content exists.
		if (!mToggleScheduleViewVisibility && getVideoContentAvailable()) 
			return true; 
		return false;		
	}
	

	/**
	 * Each call queries the content model again through getVideoContentAvailable.
	 */
	public boolean getNoVideoContentAvailable() {
		getLogger().verbose("VideoAndScheduleByDayViewModel getNoVideoContentAvailable = " + (!getVideoContentAvailable()));
		return !getVideoContentAvailable();
	}
	
	public boolean getVideoContentAvailable() {

		try {
			// getVideoContentItems runs twice, so the "hasVideo" query is done twice per call; any
			// exception reports not visible.
			boolean isVisibile= getVideoContentItems()!=null && getVideoContentItems().size() > 0;
			
			getLogger().verbose("VideoAndScheduleByDayViewModel getVideoContentAvailable = " + (isVisibile));

			return isVisibile;
		
		} catch (Exception e) {

			getLogger().warning("VideoAndScheduleByDayViewModel getVideoContentAvailable exception, NOT VISIBLE");
			
			return false;
			
		}
	}

	public void setVideoContentAvailable() {
		// ErrorVisible is raised with these because the video-by-day branch of
		// getErrorVisibleCustom depends on getVideoContentAvailable.
		raisePropertyChanged("VideoContentAvailable");
		raisePropertyChanged("NoVideoContentAvailable");
		raisePropertyChanged("ErrorVisible");
	}
	public void setVideoContentItems() {
		// Both names come from the "hasVideo" content, so they change together.
		raisePropertyChanged("VideoContentItems");
		raisePropertyChanged("VideoContentItemsAsMap");
	}
	public void setInlineGroupedVideoContentItems() {
		// Matches getInlineGroupedVideoContentItems.
		raisePropertyChanged("InlineGroupedVideoContentItems");
	}

	private Context context;
	/**
	 * Set in the constructor from the behaviour argument; isVideoBehaviour reads it.
	 */
	private String mBehavior;

	/**
	 * Null until setDurationProvider is called; maps an Item to a pair of DateTime values.
	 */
	private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;
	
	public Func<Item, Pair<DateTime, DateTime>> getDurationProvider() {
		return mDurationProvider;
	}
	public void setDurationProvider(Func<Item, Pair<DateTime, DateTime>> func) {
		mDurationProvider = func;
	}

}
