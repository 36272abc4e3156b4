/*
 * Backs a video-by-channel screen by splitting one TDMF message stream, obtained for the behaviour
 * and sub-behaviour pair, into six item models: video navigation, channels, content, tracking,
 * advertising and share. Each model's change stream is observed on the UI thread. A change then
 * raises bound property names, posts tracking or advertising payloads to handlers from the
 * settings manager, or sets the share intent. Getters query the models on demand, filter content
 * by the "hasVideo" category and mark "isCurrent" items as selected, and give null or false
 * instead of throwing when a model has no content. The constructor wires all of this and requests
 * a refresh, and dispose releases the refresh handle, the models and the subscriptions, leaving
 * those fields null.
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

/**
 * Implements IHasPullToRefresh so a pull-to-refresh attacher can be handed in; its spinner is
 * completed in afterLoadingContentItems each time content arrives.
 */
public class VideoByChannelViewModel extends BaseViewModel implements IHasPullToRefresh {

    /**
     * Static so the static selector functions below can log; it starts as the null logger and
     * every constructor overwrites it, so it holds the logger of the most recently constructed
     * instance.
     */
    private static ILogger mLogger = NullLogger.instance;
    private SettingsManager mSettingsManager;

    private ItemsBaseModel mNavigationModel;
    /**
     * Every model here is built on the same mTdmfObservable, each with a different section name,
     * so they all update from one stream.
     */
    private ItemsBaseModel mVideoNavigationModel;
    private ItemsBaseModel mChannelsModel;
    private ItemsBaseModel mContentItemsModel;
    private ItemsBaseModel mTrackingItemsModel;
    private ItemsBaseModel mShareModel;

    private ItemsBaseModel mAdvertisingModel;
    private IDisposable mAdvertisingSubscription;

    /**
     * Obtained once in the constructor and shared by the six models and subscribeToTDMF.
     */
    protected Observable<ExtendedTDMFMessage> mTdmfObservable;
    private IDisposable contentSubscription;
    private IDisposable navigationSubscription;
    private IDisposable videoNavigationSubscription;
    private IDisposable channelsSubscription;
    private IDisposable trackingSubscription;
    private IDisposable shareSubscription;
    private IDisposable tdmfSubscription;
    /**
     * Handle from refreshForBehaviour, kept so dispose can release it first.
     */
    private IDisposable tdmfRefreshDisposable;

    /**
     * Maps an item to a start and end DateTime pair; null until setDurationProvider is called, and
     * only stored and returned in this class.
     */
    private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;

    private boolean mToggleScheduleViewVisibility = false;

    private PullToRefreshAttacher mPullToRefreshAttacher;

    /**
     * Order matters here: the stream and all models must exist before subscribeToTDMF and the
     * listeners are attached. The refresh is requested only after every listener is in place.
     */
    public VideoByChannelViewModel(final SettingsManager settingsManager, final String behavior, final String subBehaviour, final Context context) {
        super(settingsManager, behavior, subBehaviour);

        // Replaces the shared static logger, see mLogger.
        mLogger = getLogger();

        mSettingsManager = settingsManager;

        // All models below read this single observable; subBehaviour narrows it here but is not
        // passed to the refresh request further down.
        mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, subBehaviour);
        mVideoNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigationVideo", getLogger());
        mChannelsModel = new ItemsBaseModel(mTdmfObservable, "channels", getLogger());
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

        // Content drives both title and base visibility, so setTitleFromBaseModel and
        // updateBaseContentVisibility reflect content items, not video navigation.
        super.setTitleBaseModel(mContentItemsModel);
        super.setBaseVisibilityModel(mContentItemsModel);

        // Subscribed before the per-model listeners; the handle is released in dispose.
        tdmfSubscription = subscribeToTDMF(mTdmfObservable);

        // Every listener uses observeOn(UiThreadScheduler.instance), so property-change
        // notifications and handler messages are issued on the UI thread. A channels change only
        // re-raises the two channel properties, and readers then call getChannelsItems again.
        channelsSubscription = Observables.from(mChannelsModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void input) {
                        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mChannelsSubscription invoke!, behavior = " + behavior);
                        setChannelsItems();
                    }
                }));

        contentSubscription = Observables.from(mContentItemsModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void input) {
                        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mContentSubscription invoke!, behavior = " + behavior);
                        // afterLoadingContentItems runs first because it updates the base menu and
                        // the video block; base visibility and title follow.
                        afterLoadingContentItems();
                        updateBaseContentVisibility();
                        setTitleFromBaseModel();
                    }
                }));

        trackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void input) {

                        // Only the first tracking item is read. If it carries a "Tracking"
                        // extension, that object is posted as STATISTICS_LOGGING_TRACK; with no
                        // content or no such extension nothing is sent.
                        if (mTrackingItemsModel.isContentAvailable()) {
                            ExtendedItem page = mTrackingItemsModel.getContent().get(0);
                            if (page.Extensions.get("Tracking") != null) {
                                Message msg = Message.obtain();
                                msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
                                msg.obj = page.Extensions.get("Tracking");
                                mSettingsManager.getStatLoggingHandler().sendMessage(msg);
                            }
                        }
                    }
                }));

        mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void input) {
                        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mAdvertisingSubscription invoke!, behavior = " + behavior);
                        // Unlike tracking, empty advertising content sends ADV_HIDE. Content whose
                        // first item lacks an "Advertising" extension sends neither message,
                        // leaving the handler as it was.
                        if (mAdvertisingModel.isContentAvailable()) {
                            ExtendedItem item = mAdvertisingModel.getContent().get(0);
                            if (item.Extensions.get("Advertising") != null) {
                                Message msg = Message.obtain();
                                msg.what = HandlerMessages.ADV_SHOW;
                                msg.obj = item.Extensions.get("Advertising");
                                mSettingsManager.getAdvertisingHandler().sendMessage(msg);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = HandlerMessages.ADV_HIDE;
                            mSettingsManager.getAdvertisingHandler().sendMessage(msg);
                        }
                    }
                }));

        videoNavigationSubscription = Observables.from(mVideoNavigationModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void input) {
                        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mVideoNavigationSubscription invoke!");
                        // A video navigation change refreshes the title and then the whole video
                        // block, which raises VideoNavigationItems and
                        // HorizontalVideoNavigationAvailable among others.
                        setTitleFromBaseModel();

                        updateVideoContentVisibility();
                    }
                }));

        shareSubscription = Observables.from(mShareModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void input) {
                        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
                        // Passes the first share item, or null when there is none, to
                        // setShareIntent.
                        afterLoadingShare();
                    }
                }));

        // Refresh is keyed only by getViewModelBehavior(), not by the sub-behaviour used for the
        // subscription.
        tdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());

        setRefreshable(true);
    }

    /**
     * Rekeys grouped content from ExtendedCategory to CategoryWithImage, keeping each group's list
     * unchanged.
     */
    private Map<CategoryWithImage, ArrayList<Object>> convertCategory(Map<ExtendedCategory, ArrayList<Object>> groupedContentItems) {
        Map<CategoryWithImage, ArrayList<Object>> returnMap = new HashMap<>();

        try {
            for (Map.Entry<ExtendedCategory, ArrayList<Object>> entry : groupedContentItems.entrySet()) {
                // The key's images come from the group's first element. An empty list throws
                // IndexOutOfBoundsException, a non-ExtendedItem element throws ClassCastException,
                // and a null map throws NullPointerException; all are caught. HashMap iteration
                // order is unspecified, so which groups were already converted before a failure is
                // not fixed.
                returnMap.put(new CategoryWithImage(entry.getKey(), ((ExtendedItem) entry.getValue().get(0)).Images), entry.getValue());
            }
        } catch (Exception ex) {
            // on failure the entries converted so far are returned
        }

        return returnMap;
    }

    /**
     * The returned function changes the item in place and returns that same object:
     * setSelected(true) when it has state "isCurrent", setSelected(false) otherwise. Calling
     * getVideoNavigationItems therefore rewrites the selection flags on the items it returns.
     */
    private static Func<ExtendedItem, ExtendedItem> itemIsSelected() {
        return new Func<ExtendedItem, ExtendedItem>() {
            @Override
            public ExtendedItem invoke(ExtendedItem input) {
                if (input.hasState("isCurrent")) {
                    mLogger.debug(VideoByChannelViewModel.class.getSimpleName() + " itemIsSelected item = " + input.Title);
                    input.setSelected(true);
                    return input;
                }

                input.setSelected(false);
                return input;
            }
        };
    }

    /**
     * Same rule as itemIsSelected, used for channel items; its debug line carries the
     * itemIsSelected label.
     */
    private static Func<ExtendedItem, ExtendedItem> channelIsSelected() {
        return new Func<ExtendedItem, ExtendedItem>() {
            @Override
            public ExtendedItem invoke(ExtendedItem input) {
                if (input.hasState("isCurrent")) {
                    mLogger.debug(VideoByChannelViewModel.class.getSimpleName() + " itemIsSelected item = " + input.Title);
                    input.setSelected(true);
                    return input;
                }

                input.setSelected(false);
                return input;
            }
        };
    }

    /**
     * Linear scan returning the first item with state "isCurrent"; null when no item has it or the
     * navigation model is null.
     */
    public ExtendedItem getCurrentNavigationItem() {
        if( getNavigationModel() != null) {
            for (ExtendedItem item : mNavigationModel.getContent()) {
                if (item.hasState("isCurrent")) {
                    return item;
                }
            }
        }

        return null;
    }

    public BaseModel getContentModel() {
        return mContentItemsModel;
    }

    public BaseModel getAdvertisingModel() {
        return mAdvertisingModel;
    }

    public BaseModel getNavigationModel() {
        return mNavigationModel;
    }

    public BaseModel getVideoNavigationModel() {
        return mVideoNavigationModel;
    }

    public Func<Item, Pair<DateTime, DateTime>> getDurationProvider() {
        return mDurationProvider;
    }

    public void setDurationProvider( Func<Item, Pair<DateTime, DateTime>> durationProvider)
    {
        mDurationProvider = durationProvider;
    }

    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
        mPullToRefreshAttacher = pullToRefreshAttacher;
    }

    /**
     * Plain negation of getVideoContentAvailable, which is evaluated twice, once for the log line.
     */
    public boolean getNoVideoContentAvailable() {
        getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getNoVideoContentAvailable = " + !getVideoContentAvailable());
        if (getVideoContentAvailable()) return false;
        return true;
    }


    /**
     * Error visibility here depends only on video content. For example, content that has items but
     * none in "hasVideo" still reports true.
     */
    @Override
    public boolean getErrorVisibleCustom() {
        if (getVideoContentAvailable()){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems() {
        // Delegates with a null category and hasCategory true; how ItemsBaseModel reads that pair
        // decides what is returned.
        return getInlineGroupedContentItems(null, true);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems(String category, boolean hasCategory) {
        return mContentItemsModel.getInlineGroupedContent(category, hasCategory);
    }

    public List<Object> getInlineGroupedVideoContentItems() {
        try {
            // Returns null when the model is null, as after dispose, or has no "hasVideo" content.
            // Exceptions are logged at debug and also give null, so callers cannot tell a failure
            // from emptiness.
            return mContentItemsModel != null && mContentItemsModel.isContentAvailable( "hasVideo", true ) ? mContentItemsModel.getInlineGroupedContent( "hasVideo", true ) : null;
        }catch(Exception ex)
        {
            getLogger().debug(VideoByChannelViewModel.class.getSimpleName() + " getContentItems exception = " + ex.getMessage());
            return null;
        }
    }

    @Override
    public List<ExtendedItem> getContentItems() {
        return getContentItems(null, true);
    }

    @Override
    public List<ExtendedItem> getContentItems(String category, boolean hasCategory) {
        try {
            // isContentAvailable is checked first, so getContent runs only when the model reports
            // content for that category; otherwise the result is null, never an empty list.
            return mContentItemsModel != null && mContentItemsModel.isContentAvailable( category, hasCategory ) ? mContentItemsModel.getContent( category, hasCategory ) : null;
        }catch(Exception ex)
        {
            getLogger().debug(VideoByChannelViewModel.class.getSimpleName() + " getContentItems exception = " + ex.getMessage());
            return null;
        }
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
        return getGroupedContentItems(null, true);
    }

    /**
     * getGroupedContentItems runs twice, once for the logged group count and once for the
     * conversion.
     */
    public Map<CategoryWithImage, ArrayList<Object>> getContentItemsAsMap() {
        getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getContentItemsAsMap = " + getGroupedContentItems().size());
        return convertCategory(getGroupedContentItems());
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String category, boolean hasCategory) {
        return mContentItemsModel.getGroupedContent(category, hasCategory);
    }

    public List<ExtendedItem> getNavigationItems() {
        return getNavigationModel() != null ? mNavigationModel.getContent() : null;
    }

    public List<ExtendedItem> getVideoNavigationItems() {
        if (mVideoNavigationModel != null && mVideoNavigationModel.isContentAvailable()){
            // Each item passes through itemIsSelected, so the list carries fresh selection flags;
            // null when the model is null or has no content.
            return Iterables.monoFrom(mVideoNavigationModel.getContent())
                    .select(itemIsSelected())
                    .toList();
        }else{
            return null;
        }
    }

    public List<ExtendedItem> getChannelsItems() {
        if (mChannelsModel != null && mChannelsModel.isContentAvailable()){
            return Iterables.monoFrom(mChannelsModel.getContent())
                    .select(channelIsSelected())
                    .toList();
        }else{
            return null;
        }
    }

    public List<ExtendedItem> getVideoContentItems() {
        try {
            return getContentItems("hasVideo", true);
        }catch(Exception ex)
        {
            getLogger().error(VideoByChannelViewModel.class.getSimpleName() + " getVideoContentItems exception = " + ex.getMessage());
            return null;
        }
    }

    public Map<CategoryWithImage, ArrayList<Object>> getVideoContentItemsAsMap() {
        // As with getContentItemsAsMap, the grouping query runs twice, here for the "hasVideo"
        // category.
        getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getVideoContentItemsAsMap = " + getGroupedContentItems("hasVideo", true).size());
        return convertCategory(getGroupedContentItems("hasVideo", true));
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        // item is dereferenced for logging, so a null item throws before any click runs.
        // Navigation and channel selection share the same executeClick(item, false, true) call,
        // while doSelectItem passes the behaviour instead.
        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public void doSelectItem(ExtendedItem item) {
        // The base menu selection is updated before the click is executed.
        selectItemInBaseMenu(item);

        mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());
    }

    public void doSelectChannels(ExtendedItem item) {
        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " doSelectChannels item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public boolean canSelectItemInNavigation(ExtendedItem item) {
        // The selection guards here all return true; only canOpenCalendar inspects the item.
        return true;
    }

    public boolean canSelectChannels(ExtendedItem item) {
        return true;
    }

    public boolean canSelectItem(ExtendedItem item) {
        return true;
    }

    public boolean canOpenCalendar(ExtendedItem item) {
        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " canOpenCalendar item = " + item.Title + ", behaviors = " + item.Behaviors);
        // Allowed only for items carrying the "addToCalendar" behaviour; doOpenCalendar then runs
        // the executor's long-click path.
        return item.hasBehavior("addToCalendar");
    }

    public void doOpenCalendar(ExtendedItem item) {
        getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " doOpenCalendar item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeLongClick(item);
    }

    public boolean getListViewVisible() {
        // Both list-visibility getters also require mToggleScheduleViewVisibility to be false.
        return mToggleScheduleViewVisibility == false && getContentAvailable() == true;
    }

    public boolean getVideoListViewVisible() {
        return mToggleScheduleViewVisibility == false && getVideoContentAvailable() == true;
    }

    public boolean getVideoContentAvailable() {
        try {
            // getVideoContentItems runs twice per call; null or size zero gives false, and any
            // exception is logged as a warning and also gives false.
            boolean videoContentAvailable = getVideoContentItems() != null && getVideoContentItems().size() > 0;
            getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getVideoContentAvailable = " + videoContentAvailable);
            return videoContentAvailable;
        } catch ( Exception ex){
            getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " getVideoContentAvailable exception, NOT VISIBLE");
            return false;
        }
    }

    public boolean getChannelsAvailable() {
        try {
            // While the last state is LOADING this reports true without looking at items; only in
            // other states do channels need at least one item. A null last state throws inside the
            // try and gives false.
            if ( getLastState().equals(ExtendedTDMFMessage.STATE.LOADING) )         return true;
            boolean channelsAvailable = getChannelsItems() != null && getChannelsItems().size() > 0;
            getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getChannelsAvailable = " + channelsAvailable);
            return channelsAvailable;
        } catch ( Exception ex){
            getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " getChannelsAvailable NOT VISIBLE");
            return false;
        }
    }

    public boolean getHorizontalVideoNavigationAvailable() {
        try {
            // Same LOADING rule as getChannelsAvailable, applied to video navigation items.
            if ( getLastState().equals(ExtendedTDMFMessage.STATE.LOADING) )         return true;
            boolean horizontalVideoNavigationAvailable = getVideoNavigationItems() != null && getVideoNavigationItems().size() > 0;
            getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getHorizontalVideoNavigationAvailable = " + horizontalVideoNavigationAvailable);
            return horizontalVideoNavigationAvailable;
        } catch ( Exception ex){
            getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " getHorizontalVideoNavigationAvailable NOT VISIBLE");
            return false;
        }
    }

    public boolean getHorizontalNavigationAvailable(){
        // Same LOADING shortcut; otherwise true only when the navigation model is non-null and has
        // content.
        if ( getLastState().equals(ExtendedTDMFMessage.STATE.LOADING) )         return true;
        return (getNavigationModel() != null) ? mNavigationModel.isContentAvailable(): false;
    }

    @SuppressLint("DefaultLocale")
    public void afterLoadingContentItems() {
        getLogger().debug(VideoByChannelViewModel.class.getSimpleName() + " afterLoadingContentItems");

        // Completes the pull-to-refresh spinner on every content emission, whether or not a pull
        // started it.
        if( mPullToRefreshAttacher != null )
            mPullToRefreshAttacher.setRefreshComplete();

        if (getContentAvailable()) {
            // Copied into a new list before updateBaseMenu; skipped when no content is available,
            // so getContentItems is never null here.
            ArrayList contentItems = new ArrayList<>(getContentItems());
            updateBaseMenu(contentItems);
        }

        // Raises the content properties, then recomputes the map (its result is not kept) and
        // refreshes the whole video block.
        setContentItems();
        getContentItemsAsMap();
        updateVideoContentVisibility();
    }

    @Override
    public void afterLoadingShare() {
        ExtendedItem shareItem = null;
        // The share intent is set on every call, to null when the model is null or empty, so a
        // previous share item does not linger.
        if(mShareModel != null) {
            List<ExtendedItem> items = mShareModel.getContent();
            if (items != null && items.size() > 0){
                shareItem = items.get(0);
            }
        }
        mSettingsManager.setShareIntent(shareItem);
    }

    /**
     * Logs visibility, then raises every video-related property so bindings re-read the getters.
     */
    public void updateVideoContentVisibility() {
        if (getVideoContentAvailable()) {
            getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " updateVideoContentVisibility VISIBLE!");
        } else {
            getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " updateVideoContentVisibility NOT VISIBLE!");
        }
        // Navigation and availability are raised before the list toggles, because ListViewVisible
        // and VideoListViewVisible derive from availability.
        setVideoNavigationItems();

        setVideoContentAvailable();
        setVideoContentItems();
        setInlineGroupedVideoContentItems();
        getVideoContentItemsAsMap();

        raiseToggleProperties();
    }

    /**
     * Raises NavigationItems and HorizontalNavigationAvailable, then logs whether navigation is
     * present under the same LOADING rule as the getter.
     */
    public void updateNavigationVisibility() {
        setHorizontalNavigationAvailable();

        if (getHorizontalNavigationAvailable()) {
            getLogger().debug(VideoByChannelViewModel.class.getSimpleName() + " updateNavigationVisibility navigation present");
        } else {
            getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " updateNavigationVisibility navigation NOT present");
        }
    }

    /**
     * The strings are the getter names without the "get" prefix, for example "ChannelsItems" for
     * getChannelsItems; a renamed getter needs its string changed here too.
     */
    protected void setChannelsItems() {
        raisePropertyChanged("ChannelsItems");
        raisePropertyChanged("ChannelsAvailable");
    }

    @Override
    public void setContentItems() {
        raisePropertyChanged("ContentItems");
        raisePropertyChanged("ContentItemsAsMap");
    }

    public void setInlineGroupedVideoContentItems() {
        raisePropertyChanged("InlineGroupedVideoContentItems");
    }

    public void setVideoContentItems() {
        raisePropertyChanged("VideoContentItems");
        raisePropertyChanged("VideoContentItemsAsMap");
    }

    protected void setVideoNavigationItems() {
        raisePropertyChanged("VideoNavigationItems");
        setHorizontalVideoNavigationAvailable();
    }

    public void setHorizontalVideoNavigationAvailable(){
        raisePropertyChanged("HorizontalVideoNavigationAvailable");
    }

    /**
     * Marks each navigation item selected exactly when it has state "isCurrent", then re-raises
     * navigation visibility even when the model is null or empty.
     */
    protected void setNavigationItems() {
        if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
            for (ExtendedItem item : mNavigationModel.getContent()) {
                if( item.hasState("isCurrent")) {
                    getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " setNavigationItems setting selected item = " + item.Title);
                    item.setSelected(true);
                } else{
                    item.setSelected(false);
                }
            }
        }

        updateNavigationVisibility();
    }

    public void setHorizontalNavigationAvailable(){
        raisePropertyChanged("NavigationItems");
        raisePropertyChanged("HorizontalNavigationAvailable");
    }

    /**
     * ErrorVisible is raised together with the video flags because getErrorVisibleCustom also
     * follows video availability.
     */
    public void setVideoContentAvailable() {
        raisePropertyChanged("VideoContentAvailable");
        raisePropertyChanged("NoVideoContentAvailable");
        raisePropertyChanged("ErrorVisible");
    }

    /**
     * Raised last in updateVideoContentVisibility so both toggles read the updated availability.
     */
    private void raiseToggleProperties() {
        raisePropertyChanged("ListViewVisible");
        raisePropertyChanged("VideoListViewVisible");
    }

    /**
     * Runs super.dispose first, then the refresh handle, then the models and subscriptions. Must
     * run at most once: the unguarded disposals below dereference fields that this method sets to
     * null.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (tdmfRefreshDisposable != null) {
            tdmfRefreshDisposable.dispose();
            tdmfRefreshDisposable = null;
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

        if (mChannelsModel != null) {
            mChannelsModel.dispose();
            mChannelsModel = null;
        }

        if (navigationSubscription != null) {
            navigationSubscription.dispose();
            navigationSubscription = null;
        }

        if (videoNavigationSubscription != null) {
            videoNavigationSubscription.dispose();
            videoNavigationSubscription = null;
        }

        if (mTrackingItemsModel != null) {
            mTrackingItemsModel.dispose();
            mTrackingItemsModel = null;
        }

        // These subscription fields are assigned in the constructor, so no null check is used
        // here; after this they are null.
        trackingSubscription.dispose();
        trackingSubscription = null;

        channelsSubscription.dispose();
        channelsSubscription = null;

        mAdvertisingSubscription.dispose();
        mAdvertisingSubscription = null;

        contentSubscription.dispose();
        contentSubscription = null;

        tdmfSubscription.dispose();
        tdmfSubscription = null;

        // The share model and its subscription are released last, after the TDMF subscription.
        if (mShareModel != null) {
            mShareModel.dispose();
            mShareModel = null;
        }

        shareSubscription.dispose();
        shareSubscription = null;
    }
}
