/*
 * Loads a home feed in the background and turns the answer into one flat list of section headers
 * and item rows for a list view. The constructor creates fourteen ItemsBaseModel instances, each
 * with its own section key, and then starts the first fetch. receiveTDMFMessage is the receiver
 * entry point. It records the load state and pushes the same message into every model. Then it
 * runs the after-loading steps, which update the menu, send tracking, advertising and share data
 * through SettingsManager handlers, and set the sponsor. Last, setDoubleList rebuilds the list in
 * a fixed section order. doRefresh clears the list view and fetches again, and each received
 * message ends the pull-to-refresh animation.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.renrovo.reactive.Observable;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.ITDMFMessageFactory;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFMessage;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.data.SponsorItemHeaderCategory;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.data.CountdownHeaderCategory;
import renrovo.sports.whitelabel.data.CountdownItem;
import renrovo.sports.whitelabel.data.NewsHeaderCategory;
import renrovo.sports.whitelabel.data.NewsItem;
import renrovo.sports.whitelabel.data.PromoribbonHeaderCategory;
import renrovo.sports.whitelabel.data.PromoribbonItem;
import renrovo.sports.whitelabel.data.ScheduleHeaderCategory;
import renrovo.sports.whitelabel.data.ScheduleItem;
import renrovo.sports.whitelabel.data.TopMedalHeaderCategory;
import renrovo.sports.whitelabel.data.TopMedalItem;
import renrovo.sports.whitelabel.data.TopVideoHeaderCategory;
import renrovo.sports.whitelabel.data.TopVideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

/**
 * The lint suppression covers getMessageText, which calls toUpperCase() without a Locale.
 */
@SuppressLint("DefaultLocale")
public class OlympicsHomeViewModel extends BaseViewModel implements IHasPullToRefresh, IOlympicsHomeMessageReceiver {

    /**
     * Content section: it drives base visibility, the menu and the news block at the end of
     * doubleList.
     */
    protected ItemsBaseModel mContentItemsModel;
    protected ItemsBaseModel mAllMedalModel;
    protected ItemsBaseModel mAllVideoModel;
    protected ItemsBaseModel mAllScheduleModel;
    protected ItemsBaseModel mTopVideoModel;
    protected ItemsBaseModel mTopMedalsModel;
    protected ItemsBaseModel mPromoribbonModel;
    /**
     * Section rendered with the same medal header and row classes as mTopMedalsModel, but without
     * an all-medals link title.
     */
    protected ItemsBaseModel mVancouverMedalsModel;
    protected ItemsBaseModel mCountdownModel;
    protected ItemsBaseModel mAdvertisingModel;
    protected ItemsBaseModel mTrackingItemsModel;
    protected ItemsBaseModel mViewAllModel;
    protected ItemsBaseModel mScheduleModel;
    /**
     * Mixed list of header categories and row objects bound as "DoubleList". It stays null until
     * the first message with content arrives, and each setDoubleList call replaces it.
     */
    protected ArrayList<Object> doubleList = null;
    /**
     * Message factory taken from the settings' message retriever and handed to each fetch task.
     */
    private ITDMFMessageFactory mTDMFMessageFactory;
    private String mHomeUrl;
    private ItemsBaseModel mShareModel;

    protected Observable<ExtendedTDMFMessage> mTdmfObservable;
    /**
     * Countdown text and title, both taken from the first countdown item in
     * afterLoadingCountdownContentItems.
     */
    protected String messageText;
    protected String messageTitle;
    protected Context mContext;

    /**
     * Set from outside; while it is null, receiveTDMFMessage returns without signalling that a
     * refresh is complete.
     */
    protected PullToRefreshAttacher mPullToRefreshAttacher;

    protected SettingsManager mSettingsManager;

    /**
     * Reset to null on every advertising pass; it is non-null only when a "Sponsor" advertising
     * extension was found. setDoubleList reads it afterwards.
     */
    private SponsorItem mSponsorItem;

    /**
     * Step order matters: the logger and message factory come first, then the menu, then every
     * model. updateHomeFeed runs last, so all models exist before any response is handled.
     */
    public OlympicsHomeViewModel(SettingsManager settingsManager, String site, String homeUrl, Context context, int menuId) {
        super(settingsManager, site, homeUrl);
        mSettingsManager = settingsManager;
        setLogger(mSettingsManager.getLogger());
        mContext = context;
        mHomeUrl = homeUrl;
        mTDMFMessageFactory = mSettingsManager.getExtendedTDMFMessageRetriever().getTDMFMessageFactory();

        // Tablets bind a grid to "ContentItems" and phones bind an extended list to
        // "InlineGroupedContentItems". afterLoadingContentItems follows the same split when it
        // refills the menu.
        if (mSettingsManager.getSettings().isTablet())
            setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, menuId, "Selected", "ContentItems");
        else
            setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, menuId, "Selected", "InlineGroupedContentItems");

        // Each model gets its own section key. receiveTDMFMessage later feeds the same message to
        // all fourteen of them.
        mPromoribbonModel = new ItemsBaseModel(mTdmfObservable, "promoribbon", getLogger());
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mCountdownModel = new ItemsBaseModel(mTdmfObservable, "countdown", getLogger());
        mVancouverMedalsModel = new ItemsBaseModel(mTdmfObservable, "vancouver", getLogger());
        mScheduleModel = new ItemsBaseModel(mTdmfObservable, "schedule", getLogger());
        mViewAllModel = new ItemsBaseModel(mTdmfObservable, "viewAll", getLogger());
        mTopMedalsModel = new ItemsBaseModel(mTdmfObservable, "topMedals", getLogger());
        mTopVideoModel = new ItemsBaseModel(mTdmfObservable, "topVideo", getLogger());
        mAllScheduleModel = new ItemsBaseModel(mTdmfObservable, "allSchedule", getLogger());
        mAllVideoModel = new ItemsBaseModel(mTdmfObservable, "allVideo", getLogger());
        mAllMedalModel = new ItemsBaseModel(mTdmfObservable, "allMedal", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

        setBaseVisibilityModel(mContentItemsModel);
        setTitleBaseModel(null);
        // Marks the view model as refreshable, so pull-to-refresh can reach doRefresh.
        setRefreshable(true);
        updateHomeFeed();
    }

    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
        this.mPullToRefreshAttacher = pullToRefreshAttacher;
    }

    // IOlympicsHomeMessageReceiver IMPLEMENTATION

    @Override
    public void receiveTDMFMessage(TDMFMessage m) {
        // Sorts the input into three cases. Null maps to the error message and onTDMFError. A
        // message equal to TDMFMessage.empty maps to the empty message and onTDMFEmpty. Anything
        // else is wrapped in a new ExtendedTDMFMessage and triggers onTDMFLoaded.
        try {
            ExtendedTDMFMessage msg;
            if (m == null) {
                getLogger().warning("OlympicsHomeViewModel receiveTDMFMessage msg NULL!");
                msg = ExtendedTDMFMessage.error;
                onTDMFError();
            } else if (m.equals(TDMFMessage.empty)) {
                getLogger().info("OlympicsHomeViewModel receiveTDMFMessage msg EMPTY!");
                msg = ExtendedTDMFMessage.empty;
                onTDMFEmpty();
            } else {
                getLogger().debug("OlympicsHomeViewModel receiveTDMFMessage msg OK");
                msg = new ExtendedTDMFMessage(m);
                onTDMFLoaded();
            }

            // The state is recorded in all three cases, before any model is touched.
            setLastState(msg.getMessageState());

            // Only real content reaches the models. After a null or empty message, the models and
            // doubleList keep whatever the previous load left.
            if (m != null && !m.equals(TDMFMessage.empty)) {

                mCountdownModel.subscriptionOnNext(msg);
                mVancouverMedalsModel.subscriptionOnNext(msg);
                mPromoribbonModel.subscriptionOnNext(msg);
                mTopMedalsModel.subscriptionOnNext(msg);
                mAllMedalModel.subscriptionOnNext(msg);
                mContentItemsModel.subscriptionOnNext(msg);
                mTopVideoModel.subscriptionOnNext(msg);
                mScheduleModel.subscriptionOnNext(msg);
                mAllScheduleModel.subscriptionOnNext(msg);
                mAllVideoModel.subscriptionOnNext(msg);
                mViewAllModel.subscriptionOnNext(msg);
                mTrackingItemsModel.subscriptionOnNext(msg);
                mAdvertisingModel.subscriptionOnNext(msg);
                mShareModel.subscriptionOnNext(msg);

                // Order matters. afterLoadingAdvertisingContentItems sets mSponsorItem, and
                // setDoubleList reads it, so the advertising step must run before the list is
                // rebuilt.
                afterLoadingCountdownContentItems();
                afterLoadingContentItems();
                afterLoadingTrackingContentItems();
                afterLoadingAdvertisingContentItems();
                afterLoadingShare();

                setDoubleList();
            }

            // Refresh completion is signalled for all three message cases, as long as nothing
            // above threw.
            if (mPullToRefreshAttacher == null)
                return;

            mPullToRefreshAttacher.setRefreshComplete();


        } catch (Exception e) {
            // Any exception is only logged; control leaves through here, so setRefreshComplete is
            // skipped for that message.
            logger.error("" + e.getMessage());
        }
    }

    /**
     * Starts a fetch of mHomeUrl on an OlympicsHomeAsyncTask. This view model is passed for both
     * of the task's last two constructor arguments.
     */
    private void updateHomeFeed() {
        // show the standard loading screen during updating
        getTDMFResponseHandler().onTDMFLoading();
        OlympicsHomeAsyncTask homeAsyncTask = new OlympicsHomeAsyncTask(mSettingsManager, mHomeUrl, mTDMFMessageFactory, this, this);
        homeAsyncTask.execute(mHomeUrl);
    }

    /**
     * Refills the menu from a fresh ArrayList copy of the content list: flat items on tablets,
     * inline-grouped objects on phones. It then clears the title.
     */
    public void afterLoadingContentItems() {
        getLogger().debug("OlympicsHomeViewModel afterLoadingContentItems");
        if (mSettingsManager.getSettings().isTablet())
            updateBaseMenu(new ArrayList<>(getContentItems()));
        else
            updateBaseMenu(new ArrayList<>(getInlineGroupedContentItems()));

        setTitle("");
    }

    /**
     * Uses only the first countdown item. Its Title becomes the message text, which getMessageText
     * upper-cases, and its Category_2.Description becomes the message title.
     */
    private void afterLoadingCountdownContentItems() {
        if (mCountdownModel.isContentAvailable()) {
            getLogger().debug("OlympicsHomeViewModel afterLoadingCountdownContentItems");
            setMessageText(getCountdownItem().get(0).Title);
            setMessageTitle(getCountdownItem().get(0).Category_2.Description);
        }
    }

    /**
     * Only the first tracking item is checked. If it has a "Tracking" extension, that extension
     * object becomes the obj of a STATISTICS_LOGGING_TRACK message sent to the stat logging
     * handler.
     */
    private void afterLoadingTrackingContentItems() {
        if (mTrackingItemsModel.isContentAvailable()) {
            getLogger().debug("OlympicsHomeViewModel afterLoadingTrackingContentItems");
            ExtendedItem item = mTrackingItemsModel.getContent().get(0);
            if (item.Extensions.get("Tracking") != null) {
                Message statMessage = Message.obtain();
                statMessage.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
                statMessage.obj = item.Extensions.get("Tracking");
                mSettingsManager.getStatLoggingHandler().sendMessage(statMessage);
            }
        }
    }

    /**
     * Four outcomes are possible. With no advertising content, ADV_HIDE is sent. With content but
     * no "Advertising" extension on the first item, nothing is sent. With only Sponsor extensions,
     * ADV_HIDE is sent. Otherwise ADV_SHOW carries the remaining extensions. Example: for [Banner,
     * Sponsor], the sponsor title comes from the Sponsor's "name" parameter and ADV_SHOW carries
     * [Banner].
     */
    private void afterLoadingAdvertisingContentItems() {
        mSponsorItem = null;
        try {
            if (mAdvertisingModel.isContentAvailable()) {
                getLogger().debug("OlympicsHomeViewModel afterLoadingAdvertisingContentItems");
                ExtendedItem item = mAdvertisingModel.getContent().get(0);

                if (item.Extensions.get("Advertising") != null) {
                    Message adMessage = Message.obtain();
                    adMessage.what = HandlerMessages.ADV_SHOW;
                    // This is an unchecked cast; if the value is not a list of
                    // AdvertisingExtension, the catch below logs the failure.
                    ArrayList<AdvertisingExtension> advertisingExtensions = (ArrayList<AdvertisingExtension>) item.Extensions.get("Advertising");

                    // The loop iterates the item's own list and removes entries only from this
                    // separate copy. That avoids changing a list while iterating it and leaves the
                    // item's extensions unchanged.
                    ArrayList<AdvertisingExtension> advertisingExtensionsCopy = new ArrayList<AdvertisingExtension>();
                    advertisingExtensionsCopy.addAll(advertisingExtensions);

                    getLogger().info("OlympicsHomeViewModel afterLoadingAdvertisingContentItems advertisingExtensionsCopy =  " + advertisingExtensionsCopy.size());

                    // the sponsor extension is taken out of the copy and shown as its own item
                    for (AdvertisingExtension extension : advertisingExtensions) {
                        // Each Sponsor extension is removed from the copy. If several exist, the
                        // last one iterated sets mSponsorItem.
                        if (extension.Type.equalsIgnoreCase("Sponsor")) {
                            mSponsorItem = new SponsorItem(item);
                            mSponsorItem.Title = (String) extension.Parameters.get("name");
                            getLogger().info("OlympicsHomeViewModel afterLoadingAdvertisingContentItems found sponsor name =  " + mSponsorItem.Title);
                            advertisingExtensionsCopy.remove(extension);
                        }
                    }
                    if (advertisingExtensionsCopy.size() > 0) {
                        adMessage.obj = advertisingExtensionsCopy;
                        mSettingsManager.getAdvertisingHandler().sendMessage(adMessage);

                    } else {
                        Message clearAdMessage = Message.obtain();
                        clearAdMessage.what = HandlerMessages.ADV_HIDE;
                        mSettingsManager.getAdvertisingHandler().sendMessage(clearAdMessage);
                    }
                }
            } else {
                Message clearAdMessage = Message.obtain();
                clearAdMessage.what = HandlerMessages.ADV_HIDE;
                mSettingsManager.getAdvertisingHandler().sendMessage(clearAdMessage);
            }
        } catch (Exception e) {
            getLogger().warning("OlympicsHomeViewModel afterLoadingAdvertisingContentItems exception = " + e.getMessage());
        }
    }

    @Override
    public void afterLoadingShare() {
        ExtendedItem item = null;
        if (mShareModel != null) {
            List<ExtendedItem> contentItems = mShareModel.getContent();
            if (contentItems != null && contentItems.size() > 0) {
                item = contentItems.get(0);
            }
        } else {
            getLogger().debug("OlympicsHomeViewModel afterLoadingShare mShareModel null");
        }
        mSettingsManager.setShareIntent(item);
    }


    @Override
    public boolean getErrorVisibleCustom() {
        // The error view shows only when none of these seven sections has content. The
        // all-sections, view-all, tracking, advertising and share models do not count.
        if (mPromoribbonModel.isContentAvailable() || mCountdownModel.isContentAvailable() || mTopVideoModel.isContentAvailable()
                || mScheduleModel.isContentAvailable()
                || mTopMedalsModel.isContentAvailable() || mVancouverMedalsModel.isContentAvailable()
                || mContentItemsModel.isContentAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public List<ExtendedItem> getContentItems() {
        // Uses a null sorting key with ascending order.
        return getContentItems(null, true);
    }

    @Override
    public List<ExtendedItem> getContentItems(String sorting, boolean isAscending) {
        try {
            if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(sorting, isAscending))
                return mContentItemsModel.getContent(sorting, isAscending);
            else
                return new ArrayList<ExtendedItem>();

        } catch (Exception e) {
            getLogger().debug("OlympicsHomeViewModel getContentItems exception = " + e.getMessage());
            return new ArrayList<ExtendedItem>();
        }
    }

    @Override
    public void setContentItems() {

    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
        // Uses a null sorting key with ascending order and delegates to the content model.
        return getGroupedContentItems(null, true);
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String sorting, boolean isAscending) {
        return mContentItemsModel.getGroupedContent(sorting, isAscending);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems() {
        return getInlineGroupedContentItems(null, true);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems(String sorting, boolean isAscending) {
        return mContentItemsModel.getInlineGroupedContent(sorting, isAscending);
    }

    /**
     * Any item can be selected.
     */
    public boolean canSelectItem(ExtendedItem item) {
        return true;
    }

    public void doSelectItem(ExtendedItem item) {
        // Hands the item to the item executor as a plain Item, passing the same two flags as every
        // other selection method here.
        Item i = item;
        mSettingsManager.getItemExecutor().executeClick(i, false, true);
    }

    public BaseModel getAdvertisingModel() {
        return mAdvertisingModel;
    }

    public List<ExtendedItem> getCountdownItem() {
        return mCountdownModel.getContent();
    }

    public List<Object> getDoubleList() {
        getLogger().debug("OlympicsHomeViewModel getDoubleList");
        return doubleList;
    }

    /**
     * Returns the countdown text upper-cased with the default locale.
     */
    public String getMessageText() {
        return messageText.toUpperCase();
    }

    /**
     * Each setter raises a change for its bound property name, so the view re-reads the getter.
     */
    public void setMessageText(String messageText) {
        this.messageText = messageText;
        raisePropertyChanged("MessageText");
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
        raisePropertyChanged("MessageTitle");
    }

    public List<ExtendedItem> getPromoribbonItems() {
        return mPromoribbonModel.getContent();
    }

    public List<ExtendedItem> getTopVideoItems() {
        return mTopVideoModel.getContent();
    }

    public List<ExtendedItem> getScheduleItems() {
        return mScheduleModel.getContent();
    }

    public List<ExtendedItem> getViewAll() {
        return mViewAllModel.getContent();
    }

    public BaseModel getContentModel() {
        return mContentItemsModel;
    }

    public List<ExtendedItem> getTopMedalItems() {
        return mTopMedalsModel.getContent();
    }

    public List<ExtendedItem> getVancouverItems() {
        return mVancouverMedalsModel.getContent();
    }

    /**
     * Precondition: the top video section holds at least one item; the title comes from that
     * item's Category_2.Description.
     */
    public String getTopVideoTitle() {
        return getTopVideoItems().get(0).Category_2.Description;
    }

    /**
     * Precondition: the schedule section holds at least one item.
     */
    public String getScheduleTitle() {
        return getScheduleItems().get(0).Category_2.Description;
    }

    /**
     * Precondition: the top medal section holds at least one item.
     */
    public String getTopMedalTitle() {
        return getTopMedalItems().get(0).Category_2.Description;
    }

    /**
     * Reads the LinkTitle of the first view-all item; the view-all section must not be empty.
     */
    public String getLinkTitle() {
        return getViewAll().get(0).LinkTitle;
    }

    /**
     * Returns the first item's LinkTitle, or "" when the model is null or has no items.
     * setDoubleList passes the result to the schedule header.
     */
    public String getAllScheduleLinkTitle() {
        if (mAllScheduleModel != null && mAllScheduleModel.getContent() != null && mAllScheduleModel.getContent().size() > 0)
            return mAllScheduleModel.getContent().get(0).LinkTitle;
        else
            return "";
    }

    /**
     * Same fallback rule as getAllScheduleLinkTitle; the top video header uses the result.
     */
    public String getAllVideoLinkTitle() {
        if (mAllVideoModel != null && mAllVideoModel.getContent() != null && mAllVideoModel.getContent().size() > 0) {
            return mAllVideoModel.getContent().get(0).LinkTitle;
        } else {
            return "";
        }
    }

    /**
     * Same fallback rule; the top medal header uses the result.
     */
    public String getAllMedalLinkTitle() {
        if (mAllMedalModel != null && mAllMedalModel.getContent() != null && mAllMedalModel.getContent().size() > 0) {
            return mAllMedalModel.getContent().get(0).LinkTitle;
        } else {
            return "";
        }
    }

    @Override
    public void doRefresh() {
        // The view must contain listview_home as a BindableExtendedListView. Its child views are
        // removed before the new fetch starts.
        BindableExtendedListView listView = (BindableExtendedListView) getView().findViewById(R.id.listview_home);
        listView.removeAllViewsInLayout();
        updateHomeFeed();
    }

    /**
     * Opens the first view-all item.
     */
    public void doSelectViewAllScheduleByDay() {
        mSettingsManager.getItemExecutor().executeClick(getViewAll().get(0), false, true);
    }

    public void doSelectItemMedal(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public void doSelectItemPromoribbon(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public void doSelectItemTopVideo(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public void doSelectItemSchedule(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    /**
     * The object must be an Item; its title and url are logged before the click runs.
     */
    public void doSelectItemDoubleList(Object object) {
        getLogger().info("OlympicsHomeViewModel doSelectItemDoubleList item = " + ((Item) object).Title + ", url = " + ((Item) object).Url);
        mSettingsManager.getItemExecutor().executeClick((Item) object, false, true);
    }

    /**
     * Each all-section selection opens the first item of its model, so that model must hold at
     * least one item.
     */
    public void doSelectItemAllSchedule() {
        ExtendedItem item = mAllScheduleModel.getContent().get(0);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public void doSelectItemAllVideo() {
        ExtendedItem item = mAllVideoModel.getContent().get(0);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public void doSelectItemAllMedal() {
        ExtendedItem item = mAllMedalModel.getContent().get(0);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    /**
     * Returns true when the schedule section has content.
     */
    public boolean getEmptyListSchedule() {
        return mScheduleModel.isContentAvailable();
    }

    /**
     * Returns true when the top video section has content.
     */
    public boolean getEmptyListTopVideo() {
        return mTopVideoModel.isContentAvailable();
    }

    public boolean getVisibilityCountdown() {
        return mCountdownModel.isContentAvailable();
    }

    /**
     * Always false, whatever the top medal model holds.
     */
    public boolean getVisibilityTopMedalsList() {
        return false;
    }

    public boolean getVisibilityViewAll() {
        return mViewAllModel.isContentAvailable();
    }

    @Override
    public void dispose() {
        // The base class is disposed first. Each listed model is then disposed and set to null,
        // and the null guards allow dispose to run twice.
        super.dispose();

        if (mPromoribbonModel != null) {
            mPromoribbonModel.dispose();
            mPromoribbonModel = null;
        }
        if (mTopMedalsModel != null) {
            mTopMedalsModel.dispose();
            mTopMedalsModel = null;
        }
        if (mAdvertisingModel != null) {
            mAdvertisingModel.dispose();
            mAdvertisingModel = null;
        }
        if (mTopVideoModel != null) {
            mTopVideoModel.dispose();
            mTopVideoModel = null;
        }
        if (mScheduleModel != null) {
            mScheduleModel.dispose();
            mScheduleModel = null;
        }
        if (mAllScheduleModel != null) {
            mAllScheduleModel.dispose();
            mAllScheduleModel = null;
        }
        if (mAllVideoModel != null) {
            mAllVideoModel.dispose();
            mAllVideoModel = null;
        }
        if (mAllMedalModel != null) {
            mAllMedalModel.dispose();
            mAllMedalModel = null;
        }
        if (mContentItemsModel != null) {
            mContentItemsModel.dispose();
            mContentItemsModel = null;
        }
        if (mTrackingItemsModel != null) {
            mTrackingItemsModel.dispose();
            mTrackingItemsModel = null;
        }
    }

    /**
     * Adds one header, built from the first promoribbon item's category, date and extensions, then
     * one PromoribbonItem per ExtendedItem. doubleList must already exist, which setDoubleList
     * ensures before calling this.
     */
    protected void setPromoribbon() {
        if (getPromoribbonItems() != null && getPromoribbonItems().size() > 0) {
            ExtendedItem promoribbonHeaderItem = getPromoribbonItems().get(0);
            PromoribbonHeaderCategory header = new PromoribbonHeaderCategory(promoribbonHeaderItem.Category_2, promoribbonHeaderItem.DateTime, promoribbonHeaderItem.Extensions);
            doubleList.add(header);
            for (Object tmp : getPromoribbonItems()) {
                if (tmp instanceof ExtendedItem) {
                    ExtendedItem item = (ExtendedItem) tmp;
                    PromoribbonItem promoribbonItem = new PromoribbonItem(item);
                    doubleList.add(promoribbonItem);
                }
            }
            logger.debug("OlympicsHomeViewModel promoribbon doubleList.size(): " + doubleList.size());
        }
    }

    /**
     * Puts the sponsor first in the list: a header with a fixed "Sponsor" category, followed by
     * the sponsor row.
     */
    protected void setSponsorItem() {
        if (mSponsorItem != null) {
            SponsorItemHeaderCategory header = new SponsorItemHeaderCategory(new Category("Sponsor", "Sponsor"), mSponsorItem.DateTime, null);
            doubleList.add(header);
            doubleList.add(mSponsorItem);
            logger.debug("OlympicsHomeViewModel setSponsorItem sponsor added!");
        }
    }

    /**
     * Rebuilds the list under a lock on this view model. The section order is sponsor,
     * promoribbon, countdown, the "vancouver" medals, top video, schedule, top medals and news.
     * Empty sections are skipped. Each section adds a header built from its first item, then rows.
     * For example, a countdown plus three schedule items gives four entries: two headers and two
     * single rows. The schedule row holds the whole schedule list.
     */
    public void setDoubleList() {
        synchronized (this) {
            // A new list is allocated rather than the old one cleared, so a holder of the previous
            // list keeps its contents until "DoubleList" is raised.
            doubleList = new ArrayList<>();
            doubleList.clear();

            setSponsorItem();
            setPromoribbon();

            // Only the first countdown item is shown, wrapped once.
            if (getCountdownItem() != null && getCountdownItem().size() > 0) {
                ExtendedItem countdownItem = getCountdownItem().get(0);
                CountdownHeaderCategory header = new CountdownHeaderCategory(countdownItem.Category_2, countdownItem.DateTime, countdownItem.Extensions);
                doubleList.add(header);
                CountdownItem countdown = new CountdownItem(getCountdownItem().get(0));
                doubleList.add(countdown);
                logger.debug("OlympicsHomeViewModel setDoubleList() countdown doubleList.size(): " + doubleList.size());
            }

            if (getVancouverItems() != null && getVancouverItems().size() > 0) {
                ExtendedItem vancouverItem = getVancouverItems().get(0);
                TopMedalHeaderCategory headerV = new TopMedalHeaderCategory(vancouverItem.Category_2, vancouverItem.DateTime, vancouverItem.Extensions);
                // Headers and rows hold a reference back to this view model.
                headerV.setOlympicsHomeViewModel(this);
                doubleList.add(headerV);
                TopMedalItem vancouver = new TopMedalItem(vancouverItem);
                vancouver.setMedalItems(getVancouverItems());
                vancouver.setOlympicsHomeViewModel(this);
                doubleList.add(vancouver);
                logger.debug("OlympicsHomeViewModel setDoubleList() vancouver doubleList.size(): " + doubleList.size());
            }

            if (getTopVideoItems() != null && getTopVideoItems().size() > 0) {
                ExtendedItem topVideoItem = getTopVideoItems().get(0);
                TopVideoHeaderCategory video = new TopVideoHeaderCategory(topVideoItem.Category_2, topVideoItem.DateTime, topVideoItem.Extensions);
                // The all-video link title falls back to "" when that section is empty.
                video.setAllVideoLinkTitle(getAllVideoLinkTitle());
                video.setOlympicsHomeViewModel(this);
                doubleList.add(video);
                TopVideoItem topVideo = new TopVideoItem(topVideoItem);
                topVideo.setTopVideoItems(getTopVideoItems());
                topVideo.setOlympicsHomeViewModel(this);
                doubleList.add(topVideo);
                logger.debug("OlympicsHomeViewModel setDoubleList() topVideo doubleList.size(): " + doubleList.size());
            }

            if (getScheduleItems() != null && getScheduleItems().size() > 0) {
                ExtendedItem scheduleItem = getScheduleItems().get(0);
                ScheduleHeaderCategory schedule = new ScheduleHeaderCategory(scheduleItem.Category_2, scheduleItem.DateTime, scheduleItem.Extensions);
                schedule.setAllScheduleLinkTitle(getAllScheduleLinkTitle());
                schedule.setOlympicsHomeViewModel(this);
                doubleList.add(schedule);

                ScheduleItem sched = new ScheduleItem(scheduleItem);
                sched.setScheduleItems(getScheduleItems());
                sched.setOlympicsHomeViewModel(this);
                doubleList.add(sched);
                logger.debug("OlympicsHomeViewModel setDoubleList() schedule doubleList.size(): " + doubleList.size());
            }

            if (getTopMedalItems() != null && getTopMedalItems().size() > 0) {
                ExtendedItem topMedalItem = getTopMedalItems().get(0);
                TopMedalHeaderCategory topheader = new TopMedalHeaderCategory(topMedalItem.Category_2, topMedalItem.DateTime, topMedalItem.Extensions);
                topheader.setAllMedalLinkTitle(getAllMedalLinkTitle());
                topheader.setOlympicsHomeViewModel(this);
                doubleList.add(topheader);
                TopMedalItem top = new TopMedalItem(topMedalItem);
                top.setMedalItems(getTopMedalItems());
                top.setOlympicsHomeViewModel(this);
                doubleList.add(top);
                logger.debug("OlympicsHomeViewModel setDoubleList() topmedal doubleList.size(): " + doubleList.size());
            }

            // Phones add the news header followed by every content item as its own row.
            if (getContentItems() != null && getContentItems().size() > 0) {
                ExtendedItem newsItem = getContentItems().get(0);
                NewsHeaderCategory topheader = new NewsHeaderCategory(newsItem.Category_2, newsItem.DateTime, newsItem.Extensions);
                topheader.setOlympicsHomeViewModel(this);
                doubleList.add(topheader);
                if (mSettingsManager.getSettings().isTablet() == false) {
                    for (ExtendedItem item : getContentItems()) {
                        doubleList.add(item);
                    }
                } else {
                    // on tablets the news are grouped two per row
                    ArrayList<ExtendedItem> list = new ArrayList<>();
                    NewsItem news = new NewsItem(newsItem);
                    news.setOlympicsHomeViewModel(this);
                    news.setNewsItems(list);
                    for (ExtendedItem tmp : getContentItems()) {
                        list.add(tmp);
                        // Tablets pack news into NewsItem rows of two. With five items, the rows
                        // hold [1,2], [3,4] and [5], giving three rows. Each row is built from the
                        // first news item and gets its own list.
                        if (list.size() == 2) {
                            doubleList.add(news);
                            list = new ArrayList<>();
                            news = new NewsItem(newsItem);
                            news.setOlympicsHomeViewModel(this);
                            news.setNewsItems(list);
                        }
                    }
                    if (list.size() > 0) // aggiungo i restanti
                        doubleList.add(news);
                }
                logger.debug("OlympicsHomeViewModel setDoubleList() topmedal doubleList.size(): " + doubleList.size());
            }

            logger.debug("OlympicsHomeViewModel setDoubleList() END doubleList.size(): " + doubleList.size());
            // "ErrorVisible" is raised along with "DoubleList", because section content, and so
            // getErrorVisibleCustom, may have changed.
            raisePropertyChanged("ErrorVisible");
            raisePropertyChanged("DoubleList");

        }
    }

    /**
     * Every selection guard here returns true, whatever the argument.
     */
    public boolean canSelectItemTopVideo(ExtendedItem item) { return true; }

    public boolean canSelectViewAllScheduleByDay() { return true; }

    public boolean canSelectItemSchedule(ExtendedItem item) { return true; }

    public boolean canSelectItemMedal(ExtendedItem item) { return true; }

    public boolean canSelectItemPromoribbon(ExtendedItem item) { return true; }

    public boolean canSelectItemDoubleList(Object item) { return true; }

    public boolean canSelectItemAllSchedule(ExtendedItem item) { return true; }

    public boolean canSelectItemAllVideo(ExtendedItem item) { return true; }

    public boolean canSelectItemAllMedal(ExtendedItem item) { return true; }
}
