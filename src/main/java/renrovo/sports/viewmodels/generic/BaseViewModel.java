/*
 * Tracks a feed's loading state and exposes content, search filter, title and menu properties to
 * data binding, turning feed events into handler messages and property-change notifications.
 * subscribeToTDMF keeps at most one feed subscription, stores each message's state in mLastState,
 * and then calls the matching onTDMF* method on the response handler. That handler is this object
 * unless setTDMFResponseHandler replaces it. The callbacks show or hide the progress dialog
 * through the settings manager's error-dialog handler and raise Loading and ErrorVisible, whose
 * getters read mLastState. Content getters read baseVisibilityModel, so setBaseVisibilityModel
 * must run before any content or filter call.
 */
package renrovo.sports.viewmodels.generic;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.ViewModel;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.Observable;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.services.ITDMFResponseHandler;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import renrovo.sports.data.HandlerMessages;

public class BaseViewModel extends ViewModel implements ITDMFResponseHandler {

	/**
	 * Static, so setLogger on any instance replaces the logger that every BaseViewModel reads;
	 * until then messages go to NullLogger.
	 */
	private static ILogger mLogger = NullLogger.instance;

	protected String mViewModelBehavior;

	/**
	 * The empty string means no search filter; setContentItemsSearchFilter pushes other values
	 * into baseVisibilityModel.
	 */
	protected String mBaseContentItemsFilter = "";

	private BaseModel baseVisibilityModel;

	private BaseModel mTitleBaseModel = null;
	private ITDMFResponseHandler mTDMFResponseHandler;

	private SelectableMenuWithExtendedItems mBaseMenu = null;

	private boolean mIsRefreshable;

	private IDisposable mTdmfSubscription;
	private IDisposable mRefreshDisposable;
	private String saveForLaterAddMsg = null;

	/**
	 * Starting as LOADING makes getLoading true and getErrorVisible false before the first feed
	 * message arrives.
	 */
	private ExtendedTDMFMessage.STATE mLastState = ExtendedTDMFMessage.STATE.LOADING;

	private View mView = null;
	private SettingsManager mSettingsManager;
	private static final String BEHAVIOR_CANBESAVED = "isCanBeSaved";

	public BaseViewModel(SettingsManager settingsManager,
			String mViewModelBehavior, String viewBindingName) {
		this.mSettingsManager = settingsManager;
		this.mViewModelBehavior = mViewModelBehavior;
		this.mTitleBaseModel = null;
		// Feed callbacks go to this object's own onTDMF* methods by default.
		this.setTDMFResponseHandler(this);
	}

	public static ILogger getLogger() {
		return mLogger;
	}

	@Override
	public void setLogger(ILogger inputLogger) {
		super.setLogger(inputLogger);
		mLogger = inputLogger;
	}

	public void afterLoadingShare() {

	}

	public boolean canRefresh() {
		return this.mIsRefreshable;
	}

	public IDisposable subscribeToTDMF(Observable<ExtendedTDMFMessage> message) {
		// Disposing the earlier subscription first means messages from a previously passed
		// observable stop reaching this model.
		if (mTdmfSubscription != null) {
			mTdmfSubscription.dispose();
			mTdmfSubscription = null;
		}
		mTdmfSubscription = message
				.subscribe(new IObserver<ExtendedTDMFMessage>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(final ExtendedTDMFMessage msg) {
						BaseViewModel.getLogger().info("BaseViewModel mTdmfSubscription onNext msg = " + msg.ID + ", version = " + msg.Version +", BuildDate = "+ msg.BuildDate + " for behavior = " + getViewModelBehavior() + ", STATE = " + msg.getMessageState());
						// The state is stored before dispatch so the Loading and ErrorVisible
						// getters, triggered by the callbacks, already see it.
						setLastState(msg.getMessageState());

						if (msg.getMessageState() == ExtendedTDMFMessage.STATE.LOADING) {
							BaseViewModel.this.getTDMFResponseHandler()
									.onTDMFLoading();
						} else if (msg.getMessageState() == ExtendedTDMFMessage.STATE.EMPTY) {
							BaseViewModel.this.getTDMFResponseHandler()
									.onTDMFEmpty();
						} else if (msg.getMessageState() == ExtendedTDMFMessage.STATE.ERROR) {
							BaseViewModel.this.getTDMFResponseHandler()
							.onTDMFError();
						} else {
							BaseViewModel.this.getTDMFResponseHandler()
									.onTDMFLoaded();
						}
					}

					@Override
					public void onError(final Exception exc) {
						BaseViewModel.getLogger().warning(
								"BaseViewModel mTdmfSubscription onError exc = "
										+ exc.getMessage());
						// A stream error sets mLastState to ERROR, so getErrorVisible no longer
						// hides the error as loading.
						setLastState(ExtendedTDMFMessage.STATE.ERROR);
						BaseViewModel.this.getTDMFResponseHandler()
								.onTDMFError();
					}

				});
		return mTdmfSubscription;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Uses the view given to setView; bindings are cleared before the subscriptions below are
		// disposed.
		this.mSettingsManager.getViewBinder().clearBindingForViewAndChildren(this.getView());
		// The filter is shared by every model, so a search left behind would filter other screens.
		if (!mBaseContentItemsFilter.equals(""))
			baseVisibilityModel.setContentFilter("");
		if (mTdmfSubscription != null) {
			mTdmfSubscription.dispose();
			mTdmfSubscription = null;
		}

		if (mRefreshDisposable != null) {
			mRefreshDisposable.dispose();
			mRefreshDisposable = null;
		}
	}

	public void doRefresh() {
		// Returns at once unless setRefreshable(true) was called.
		if (!mIsRefreshable)
			return;

		getLogger().debug("BaseViewModel doRefresh");
		// The progress dialog shown here is hidden again by onTDMFEmpty, onTDMFError or
		// onTDMFLoaded when the feed answers.
		this.mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);

		// A refresh still in progress is disposed so only the latest one is held and later
		// released by dispose.
		if (mRefreshDisposable != null)
			mRefreshDisposable.dispose();
		mRefreshDisposable = this.mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(
				this.mViewModelBehavior);
	}

	public void deselectAllInBaseMenu() {
		if (mBaseMenu != null)
			mBaseMenu.deselectAll();
	}

	public BaseModel getBaseVisibilityModel() {
		return this.baseVisibilityModel;
	}

	// ContentAvailable

	public boolean getContentAvailable() {
		return this.getBaseVisibilityModel().isContentAvailable();
	}

	public boolean getContentAvailable(String sectionName, boolean isVideo) {
		return this.getBaseVisibilityModel().isContentAvailable(sectionName,
				isVideo);
	}

	public void setContentAvailable() {
	}

	// GetContentItems

	public Object getContentItems() {
		getLogger().debug("BaseViewModel getContentItems");
		// Runs before reading so that a search filter matching nothing is dropped first, and the
		// full content is returned instead of an empty set.
		controlContentItemsFilter();
		return this.getBaseVisibilityModel().getContent();
	}

	public Object getContentItems(String sectionName, boolean isVideo) {
		getLogger().debug("BaseViewModel getContentItems");
		controlContentItemsFilter();
		return this.getBaseVisibilityModel().getContent(sectionName, isVideo);
	}

	public void setContentItems() {
		getLogger().debug("BaseViewModel setContentItems");
		// Not setting contentItems
	}

	// GroupedConentItems

	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		getLogger().debug("BaseViewModel getGroupedContentItems");
		controlContentItemsFilter();
		return (Map) this.getBaseVisibilityModel().getGroupedContent();
	}

	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(
			String sectionName, boolean isVideo) {
		getLogger().debug("BaseViewModel getGroupedContentItems");
		controlContentItemsFilter();
		return (Map) this.getBaseVisibilityModel().getGroupedContent(sectionName,
				isVideo);
	}

	public void setGroupedContentItems() {
		// Not setting contentItems
	}

	// InlineGroupedConentItems

	public ArrayList<Object> getInlineGroupedContentItems() {
		getLogger().debug("BaseViewModel getInlineGroupedContentItems");
		controlContentItemsFilter();
		return (ArrayList) this.getBaseVisibilityModel().getInlineGroupedContent();
	}

	public ArrayList<Object> getInlineGroupedContentItems(String sectionNameIN,
			boolean isVideo) {
		getLogger().debug("BaseViewModel getInlineGroupedContentItems");
		controlContentItemsFilter();
		return (ArrayList) this.getBaseVisibilityModel().getInlineGroupedContent(
				sectionNameIN, isVideo);
	}

	public void setInlineGroupedContentItems() {
		// Not setting contentItems
	}

	// Loading

	public boolean getLoading() {
		return isLastStateLoading();
	}

	private boolean isLastStateLoading() {
		return getLastState().equals(ExtendedTDMFMessage.STATE.LOADING);
	}

	// ErrorVisible

	public boolean getErrorVisible() {
		getLogger().info("BaseViewModel getErrorVisible");
		// Example trace: state LOADING returns false even with no content; state EMPTY with no
		// available content returns true through getShowNoContentAlert.
		boolean loading = isLastStateLoading();
		if (loading)
			return false;
		return getErrorVisibleCustom();
	}

	/**
	 * Public hook; by default error visibility equals the no-content alert.
	 */
	public boolean getErrorVisibleCustom() {
		getLogger().info("BaseViewModel getErrorVisibleCustom");
		return getShowNoContentAlert();
	}

	// ShowNoContentAlert

	public boolean getShowNoContentAlert() {
		boolean isContentAvailable = this.getBaseVisibilityModel()
				.isContentAvailable();
		if (isContentAvailable)
			return false;
		else
			return true;
	}

	public void setShowNoContentAlert() {
	}

	// Title

	public String getTitle() {
		// Without a title model the title is the empty string.
		if (this.getTitleBaseModel() != null) {
			return this.getTitleBaseModel().getTitleFromContent();
		} else
			return "";
	}

	public String getViewModelBehavior() {
		return this.mViewModelBehavior;
	}

	// -----------------------------------------------------
	// Properties
	// -----------------------------------------------------

	public ITDMFResponseHandler getTDMFResponseHandler() {
		return mTDMFResponseHandler;
	}

	public BaseModel getTitleBaseModel() {
		return mTitleBaseModel;
	}

	// -----------------------------------------------------
	// Model
	// -----------------------------------------------------

	public ExtendedTDMFMessage.STATE getLastState() {
		return mLastState;
	}

	// -----------------------------------------------------
	// Callbacks for TDMF loading
	// -----------------------------------------------------

	public void onTDMFEmpty() {
		try {
			BaseViewModel.getLogger().info("BaseViewModel onTDMFEmpty");
			this.mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
			// With no connection the handler gets FEED_LOADING_NOCONNECTION instead of
			// FEED_LOADING_EMPTY; both carry this behavior as the message object.
			if(isNetworkDisabled()) {
				sendFullMessage(HandlerMessages.FEED_LOADING_NOCONNECTION);
			}
			else {
				sendFullMessage(HandlerMessages.FEED_LOADING_EMPTY);
			}
			raisePropertyChanged("ErrorVisible");
			raisePropertyChanged("Loading");
		} catch (Exception e) {
			// Failures are logged and not rethrown, so a handler or binding error does not
			// propagate into the subscription's onNext.
			getLogger().error(e.getMessage());
		}
	}

	public void onTDMFError() {
		try {
			BaseViewModel.getLogger().info("BaseViewModel onTDMFError");
			
			this.mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
			// An error posts a message only when the network is down; otherwise only the
			// ErrorVisible and Loading notifications report it.
			if(isNetworkDisabled()) {
				sendFullMessage(HandlerMessages.FEED_LOADING_NOCONNECTION);
			}
			raisePropertyChanged("ErrorVisible");
			raisePropertyChanged("Loading");
		} catch (Exception e) {
			getLogger().error(e.getMessage());
		}
	}

	public void onTDMFLoaded() {
		try {
			BaseViewModel.getLogger().info("BaseViewModel onTDMFLoaded");
			this.mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
			// Unlike the empty and error cases, FEED_LOADING_OK is sent without the behavior
			// attached.
			this.mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.FEED_LOADING_OK);
			raisePropertyChanged("ErrorVisible");
			raisePropertyChanged("Loading");
		} catch (Exception e) {
			getLogger().error(e.getMessage());
		}
	}

	public void onTDMFLoading() {
		try {
			BaseViewModel.getLogger().info("BaseViewModel onTDMFLoading");
			this.mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
			// Only Loading is raised here, since getErrorVisible returns false while the state is
			// LOADING.
			raisePropertyChanged("Loading");
		} catch (Exception e) {
			if (e != null && e.getMessage() != null
					&& BaseViewModel.getLogger() != null)
				BaseViewModel.getLogger().error(e.getMessage());
		}
	}
	
	protected boolean isNetworkDisabled() {
		Activity context = this.mSettingsManager.getParentActivity();
		// Without a parent activity the network counts as enabled, so the empty callback posts
		// FEED_LOADING_EMPTY and the error callback posts nothing.
		if  (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// A null active network, or one that is not connected, counts as disabled.
			if (networkInfo != null && networkInfo.isConnected()) {
				BaseViewModel.getLogger().debug("BaseViewModel isNetworkDisabled = false");
				return false;
			} else {
				BaseViewModel.getLogger().debug("BaseViewModel isNetworkDisabled = true");
				return true;
			}
		}
		return false;
	}

	protected void sendFullMessage(final int message) {
		// Message.obtain reuses a message from the platform pool; obj carries the behavior so the
		// receiving handler can tell which screen sent it.
		final Message fullMsg = Message.obtain();
		fullMsg.what = message;
		fullMsg.obj = getViewModelBehavior();
		this.mSettingsManager.getErrorDialogHandler().sendMessage(fullMsg);
	}

	// -----------------------------------------------------
	// Model
	// -----------------------------------------------------

	public String getContentItemsSearchFilter() {
		return mBaseContentItemsFilter;
	}

	public void setBaseVisibilityModel(final BaseModel model) {
		// The model's section name is read while logging, so a null model throws
		// NullPointerException here.
		mLogger.debug(String.format(
				"BaseViewModel setBaseVisibilityModel section name = %s", model
						.getSectionName()));

		this.baseVisibilityModel = model;
	}

	public void setContentItemsSearchFilter(String filter) {
		// Null is treated as the empty string, meaning no filter.
		if (filter == null) {
			filter = "";
		}
		mBaseContentItemsFilter = filter;
		// baseVisibilityModel must already be set; the update below then raises every content
		// property so bindings reread the filtered data.
		baseVisibilityModel.setContentFilter(mBaseContentItemsFilter);
		updateBaseContentVisibility();
	}

	public void setLastState(final ExtendedTDMFMessage.STATE state) {
		this.mLastState = state;
	}

	public void setRefreshable(final boolean refreshable) {
		this.mIsRefreshable = refreshable;
	}

	public void setTDMFResponseHandler(
			final ITDMFResponseHandler TDMFResponseHandler) {
		this.mTDMFResponseHandler = TDMFResponseHandler;
	}

	public void setTitle(final String title) {
		final Message msg = new Message();
		final Bundle mBundle = new Bundle();
		mBundle.putString("title", title);
		msg.setData(mBundle);
		// The title reaches the title handler in a Bundle under the key "title"; getTitle still
		// reads the title model, not this string.
		this.mSettingsManager.getTitleHandler().sendMessage(msg);
		this.raisePropertyChanged("Title");
	}

	public void setTitleBaseModel(final BaseModel titleBaseModel) {
		mTitleBaseModel = titleBaseModel;
	}

	public void setTitleFromBaseModel() {
		if (this.getTitleBaseModel() != null) {
			this.setTitle(this.getTitleBaseModel().getTitleFromContent());
		} else {
			this.setTitle("");
		}
	}

	public void setupBaseMenu(final SelectableMenuWithExtendedItems.MENU_TYPE viewType,
			final int menuItemResourceLayout, final String selectedProperty,
			final String menuItemsProperty) {
		// Replaces any earlier menu; updateBaseMenu and selectItemInBaseMenu do nothing until this
		// has been called.
		mBaseMenu = new SelectableMenuWithExtendedItems(this.mSettingsManager, viewType, this,
				menuItemResourceLayout, selectedProperty, menuItemsProperty);
	}

	public void updateBaseContentVisibility() {
		if (this.getBaseVisibilityModel() != null
				&& this.getBaseVisibilityModel().isContentAvailable()) {
			getLogger().warning(
					"BaseViewModel updateBaseContentVisibility VISIBLE! for behavior = "
							+ getViewModelBehavior());
		} else {
			getLogger().warning(
					"BaseViewModel updateBaseContentVisibility NOT VISIBLE! for behavior = "
							+ getViewModelBehavior());
		}
		raisePropertyChanged("ContentAvailable");
		raisePropertyChanged("ContentItems");
		raisePropertyChanged("ShowNoContentAlert");
		raisePropertyChanged("GroupedContentItems");
		raisePropertyChanged("InlineGroupedContentItems");
		raisePropertyChanged("ContentItemsWithSponsors");
		raisePropertyChanged("ErrorVisible");
	}

	public void updateBaseMenu(final Object items) {
		// items must be a List; any other type throws ClassCastException at this cast.
		final List<Object> l = (List<Object>) (items);
		if (mBaseMenu != null) {
			getLogger().debug(
					"BaseViewModel updateBaseMenu, items = " + l.size());
			mBaseMenu.setMenuItems(l);
		} else {
			getLogger().warning(
					"BaseViewModel updateBaseMenu called but mBaseMenu=NULL!");
		}
	}

	public void selectItemInBaseMenu(final Object item) {

		if (mBaseMenu != null) {
			this.mBaseMenu.selectMenuItem(item);
		}
	}

	protected void controlContentItemsFilter() {
		getLogger().debug("BaseViewModel controlContentItemsFilter");
		// Need to control at every refresh of list if resulting set is empty or
		// not
		if (!getContentItemsSearchFilter().equals("")) {
			// Example trace: filter "xyz" that matches nothing is reset to empty,
			// FILTER_NO_DATA_AVAILABLE is posted, and the unfiltered content becomes visible.
			if (!getBaseVisibilityModel().isContentAvailable()) {
				// null the filter
				getLogger()
						.warning(
								"BaseViewModel controlContentItemsFilter filter returns zero results, resetting filter!");
				// The filter is cleared before updateBaseContentVisibility raises ContentItems, so
				// getters re-entered through bindings see an empty filter and skip this block
				// rather than repeating it.
				mBaseContentItemsFilter = "";
				baseVisibilityModel.setContentFilter(mBaseContentItemsFilter);
				mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.FILTER_NO_DATA_AVAILABLE);
				// and update visibility
				updateBaseContentVisibility();
			}
		}
	}

	// save for later
	public void setSaveForLaterAddMsg(String saveForLaterAddMsg) {
		this.saveForLaterAddMsg = saveForLaterAddMsg;
	}

	public boolean canSaveForLater(Object item) {
		// Saving requires all three conditions: a recognised item type, the feature enabled in
		// general settings, and the isCanBeSaved behavior.
		if (item instanceof ExtendedItem || item instanceof Item) {
			if (this.mSettingsManager.getSettings().getGeneralSettings().isSaveForLaterEnabled()) {
				if (((Item) item).hasBehavior(BEHAVIOR_CANBESAVED)) {
					return true;
				}
			}

		}
		return false;
	}

	public void doSaveForLater(Object item) {
		// Repeats the checks of canSaveForLater, so a call made without that check still saves
		// nothing it would refuse.
		if (!(item instanceof ExtendedItem) && !(item instanceof Item)) {
			getLogger().warning("BaseViewModel SaveForLater unrecognized item!");
			return;
		}
		if (!this.mSettingsManager.getSettings().getGeneralSettings().isSaveForLaterEnabled())
			return;

		if (!((Item)item).hasBehavior(BEHAVIOR_CANBESAVED))
			return;

		getLogger().debug("BaseViewModel SaveForLater item = " + ((Item) item).Title + ", url = " + ((Item) item).Url);
		// disallow duplicates
		if (item instanceof Item) {
			// Only Item instances are checked; a stored row is a duplicate when both its ItemId
			// and its TopBehavior match, so the same item can be saved once per behavior, and
			// every stored row is scanned.
			boolean isDuplicate = false;
			List<DatabaseItem> all = (List<DatabaseItem>) (List) this.mSettingsManager.getSaveForLaterDataSource().getAll();
			for (DatabaseItem dbItem : all) {
				if (dbItem.ItemId.equals((((Item) item).ID)) && dbItem.TopBehavior.equals(this.getViewModelBehavior())) {
					isDuplicate = true;
				}
			}
			if (isDuplicate)
				return;
		}
		// Stored together with this behavior, the value the duplicate check compares against.
		this.mSettingsManager.getSaveForLaterDataSource().add(((Item)item), this.getViewModelBehavior());

		// send msg
		if (this.saveForLaterAddMsg != null)
			Toast.makeText(this.mSettingsManager.getParentActivity(), this.saveForLaterAddMsg, Toast.LENGTH_LONG).show();

		// When refreshable this reloads this behavior's feed, with the progress dialog that
		// doRefresh shows.
		if (canRefresh())
			this.doRefresh();

		// The save is tracked only when social sharing is enabled in settings.
		if(this.mSettingsManager.getSettings().getSocialAndShareSettings().isSocialShareEnabled())
			sendTrackEventForSaveForLater();

	}

	private void sendTrackEventForSaveForLater() {

		// The device label is "tablet" on tablets and "smartphone" otherwise.
		String device ="smartphone";
		if(this.mSettingsManager.getSettings().isTablet())
			device ="tablet";

		TrackingExtension trackingFB = new TrackingExtension("event2", "Omniture",device, null);

		Message msgFB = Message.obtain();
		msgFB.what = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
		ArrayList<TrackingExtension> trackingExtList = new ArrayList<TrackingExtension>();
		trackingExtList.add(trackingFB);
		// The statistics handler receives a list holding one TrackingExtension as obj, under
		// STATISTICS_LOGGING_TRACKEVENT.
		msgFB.obj = trackingExtList;

		this.getLogger().info("BaseViewModel trackEvent track_saveforlater.Action = "+trackingFB.Action+", msg = "+msgFB.toString());
		this.mSettingsManager.getStatLoggingHandler().sendMessage(msgFB);
	}

	protected View getView() {
		// Within this class the view is only read by dispose, to clear its bindings.
		return mView;
	}

	public void setView(View mView) {
		this.mView = mView;
	}


}
