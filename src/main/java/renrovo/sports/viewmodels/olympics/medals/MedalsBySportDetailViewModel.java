/*
 * Drives a medals-by-sport detail screen from a single message stream that the retriever
 * subscribes for this behaviour and variant. The stream feeds six item models, keyed "content",
 * "tracking", "advertising", "navigation", "progressBar" and "share". Each model gets its own
 * subscription, observed on the UI thread, which updates view state, raises property changes, or
 * sends handler messages for statistics and advertising. After the subscriptions are wired, the
 * constructor asks the retriever to refresh the behaviour so data starts arriving. dispose tears
 * down the refresh, the models and the subscriptions; the getters that read mContentItemsModel
 * directly must not run after that.
 */
package renrovo.sports.viewmodels.olympics.medals;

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

public class MedalsBySportDetailViewModel extends BaseViewModel implements IHasPullToRefresh {

	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private IDisposable mContentSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mTdmfSubscription;
	private IDisposable mTdmfRefreshDisposable;
	private IDisposable mShareSubscription;
	private IDisposable mProgressBarSubscription;
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mShareModel;
	private PullToRefreshAttacher mPullToRefreshAttacher;	
	private ItemsBaseModel mProgressBarModel;

	private SettingsManager mSettingsManager = null;
	private ExtendedItem progressBarItem = null;

	public MedalsBySportDetailViewModel(SettingsManager sManager, String behaviour, String variant, Context context) {
		super(sManager, behaviour, variant);
		this.mSettingsManager = sManager;
		setLogger(mSettingsManager.getLogger());
		// All six models share this one observable and are told apart only by the section key
		// passed to each.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behaviour, variant);
		this.mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger()); 
		this.mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger()); 
		this.mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger()); 
		this.mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger()); 
		this.mProgressBarModel = new ItemsBaseModel(mTdmfObservable, "progressBar", getLogger()); 
		this.mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		
		// The content model decides both base visibility and the title, so getNoMedalYetVisible
		// and setTitleFromBaseModel both read content state.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);
		
		// Keeps the disposable returned by subscribeToTDMF so dispose can release it along with
		// the model subscriptions.
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

		mContentSubscription = Observables.from(this.mContentItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(Void p1) {
						getLogger().info("ContentAdvViewModel mContentSubscription invoke!, behavior = " + behaviour);
						// Order matters: the base menu and refresh indicator update first, then
						// visibility, then the title, all on the UI thread.
						afterLoadingContentItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));
		
		mTrackingSubscription = Observables.from(this.mTrackingItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(Void p1) {
						// Only the first tracking item is used, and a message is sent only when it
						// carries a "Tracking" extension; otherwise nothing is logged.
						if (mTrackingItemsModel.isContentAvailable()){
							ExtendedItem  item =  mTrackingItemsModel.getContent().get(0);
							if (item.Extensions.get("Tracking") != null) {
								android.os.Message msg = android.os.Message.obtain();
								msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								msg.obj = item.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler().sendMessage(msg);
							}
						}
					}
				}));
		
		mAdvertisingSubscription = Observables.from(this.mAdvertisingModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(Void p1) {
						getLogger().info("ContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behaviour);
						// Advertising is shown from the first item's "Advertising" extension. An
						// empty model sends ADV_HIDE, but an item without that extension sends
						// nothing, leaving the previous advert state in place.
						if (mAdvertisingModel.isContentAvailable()) {
							ExtendedItem  item =  mAdvertisingModel.getContent().get(0);
							if (item.Extensions.get("Advertising") != null) {
								android.os.Message msg = android.os.Message.obtain();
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
		
		mNavigationSubscription = Observables.from(this.mNavigationModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(Void p1) {
						getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behaviour);
						// setNavigationItems updates the selection flags and navigation visibility
						// before the base content visibility is recomputed.
						setNavigationItems();
						updateBaseContentVisibility();
					}
				}));
		
		mProgressBarSubscription = Observables.from(this.mProgressBarModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(Void p1) {
						getLogger().info("NavContentAdvViewModel mProgressBarSubscription invoke!, behavior = " + behaviour);
						setProgressBarItems();
					}
				}));		

		mShareSubscription = Observables.from(this.mShareModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(Void p1) {
						getLogger().info(MedalsBySportDetailViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behaviour);
						afterLoadingShare();
				}
				}));

		// Runs after every subscription is in place, so the first refreshed message reaches all
		// six handlers.
		this.mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(this.getViewModelBehavior());
		this.setRefreshable(true);

	}

	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		logger.debug("ContentAdvViewModel afterLoadingContentItems");
		if (this.getContentAvailable()) {
			// Copies the content into a new ArrayList so the base menu holds its own list rather
			// than the model's.
			updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
		}
		// Runs even when no content is available, so the refresh indicator stops on an empty
		// result too.
		if (mPullToRefreshAttacher!=null) mPullToRefreshAttacher.setRefreshComplete();
	}

	@Override
	public void afterLoadingShare() {
		ExtendedItem item = null;
		if (mShareModel != null) {
			List<ExtendedItem> listItem = 	this.mShareModel.getContent();
			if (listItem != null && listItem.size() > 0) {
				item = listItem.get(0);
			}
		}
		// Called even when item is null, for example when the share model has no content or has
		// been disposed.
		mSettingsManager.setShareIntent(item);
	}

	public boolean canGoToMedallist(ExtendedItem item) {
		return true;
	}

	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	@Override
	public void dispose() {
		// Models are disposed before their subscriptions, and the share model and its subscription
		// are released last.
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
		
		if (mProgressBarModel != null) {
			mProgressBarModel.dispose();
			mProgressBarModel = null;
		}
		
		if (mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		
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
		mProgressBarSubscription.dispose();
		mProgressBarSubscription = null;
		
		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}
		mShareSubscription.dispose();
		mShareSubscription = null;
	}

	public void doGoToMedallist(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}

	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		return getContentItems(null, true);
	}

	@Override
	public List<ExtendedItem> getContentItems(String subPart, boolean restrictByDates) {
		try {
			// Returns null in three cases: the model has been disposed, no content is available
			// for the subPart and date restriction, or the model throws.
			List<ExtendedItem> newList = null;
			if (mContentItemsModel != null) {
				if (mContentItemsModel.isContentAvailable(subPart, restrictByDates)) newList = mContentItemsModel.getContent(subPart, restrictByDates);
			}
			return newList;
		} catch (Exception e) {getLogger().debug("ContentAdvViewModel getContentItems exception = " + e.getMessage());}
		return null;
	}

	public BaseModel getContentModel() {
		return mContentItemsModel;
	}

	public ExtendedItem getCurrentNavigationItem() {
		if (getNavigationModel() != null) {
			// This method does not check isContentAvailable before iterating, unlike
			// setNavigationItems.
			for (ExtendedItem item : mNavigationModel.getContent()) {
				// Items with a missing or empty States array are skipped. The first item whose
				// first state is "isCurrent" wins.
				if (item.States != null && item.States.length > 0 && ("isCurrent").equals(item.States[0])) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public boolean getErrorVisibleCustom() {
		// Each read of error visibility also tells bound views to re-read NoMedalYetVisible, which
		// keeps the two indicators in step.
		this.raisePropertyChanged("NoMedalYetVisible");
		
		// The error view shows only when there is no horizontal navigation, and
		// getHorizontalNavigationAvailable reports true while loading.
		if (getHorizontalNavigationAvailable()) return false;
		else return true;
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return getGroupedContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String subPart, boolean restrictByDates) {
		// Calls the content model without a null check, so it needs a live model, meaning before
		// dispose.
		return mContentItemsModel.getGroupedContent(subPart, restrictByDates);
	}

	public boolean getHorizontalNavigationAvailable() {
		// While the last state is LOADING, navigation counts as available whether or not the model
		// has content, so the navigation area stays in place during a reload.
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) return true;	
		if (getNavigationModel()!= null) return mNavigationModel.isContentAvailable();
		return false;
	}

	@Override
	public void setContentItems() {
	}
	
		
	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return getInlineGroupedContentItems(null, true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String subPart, boolean restrictByDates) {
		// Like getGroupedContentItems, this needs mContentItemsModel, which dispose sets to null.
		return mContentItemsModel.getInlineGroupedContent(subPart, restrictByDates);
	}
	
	
	public boolean getMedalsSeekingEnabled() {
		return false;
	}
	
	public List<ExtendedItem> getNavigationItems() {
		if (getNavigationModel()!= null) return mNavigationModel.getContent();
		return null;
	}

	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}
	
	public boolean getNoMedalYetVisible() {
		boolean ret = false;
		// While loading this returns false, so the "no medal yet" view cannot flash before data
		// arrives. Otherwise it is true exactly when the base visibility model, the content model,
		// has no content.
		if (super.getLoading())	{
			getLogger().debug("MedalsBySportDetailViewModel getNoMedalYetVisible - getLoading - return false");
			ret = false;
		}
		else
			ret = (!super.getBaseVisibilityModel().isContentAvailable());
		
		getLogger().debug("MedalsBySportDetailViewModel getNoMedalYetVisible - ret: " + ret);
		
		return ret;
	}
	
	/**
	 * progressBarItem is set only by setProgressBarItems and is never cleared there, so once set
	 * this stays true even if later progress-bar content is empty.
	 */
	public boolean getProgressBarAvailable() {
		if (progressBarItem!=null)
			return true;
		else return false;
	}
	
	public ExtendedItem getProgressBarItem() {
		return progressBarItem;
	}

	public BaseModel getProgressBarModel() {
		return mProgressBarModel;
	}
	
	public void setHorizontalNavigationAvailable() {
		// Raises both properties together so views re-read the navigation list and its visibility
		// at the same time.
		this.raisePropertyChanged("NavigationItems");
		this.raisePropertyChanged("HorizontalNavigationAvailable");
	}

	public void setMedalsSeekingEnabled(boolean value) {
		this.raisePropertyChanged("SeekingEnabled");
	}
		
	protected void setNavigationItems() {
		if (getNavigationModel() != null)
			if (getNavigationModel().isContentAvailable()) {
				for (ExtendedItem item : mNavigationModel.getContent()) {
					String state = "";
					try {
						// A null or empty States array throws here and is caught, leaving state as
						// "". For example, an item with States = {} is marked not selected.
						state = item.States[0];
					} catch (Exception e) {}

					if (("isCurrent").equals(state)) {
						getLogger().info("NavContentAdvViewModel setNavigationItems setting selected item = " + item.Title);
						item.setSelected(true);
					} else {
						item.setSelected(false);
					}
				}
			}

		// Runs whether or not navigation content is available, so views are told to re-read
		// navigation after every navigation update.
		updateNavigationVisibility();
	}
	
	protected void setProgressBarItems() {
		if (getProgressBarModel()!= null)
			if (getProgressBarModel().isContentAvailable()) {
				// Uses the first progress-bar item. When there is no content, the previous item is
				// kept, but both properties are still raised below.
				progressBarItem = mProgressBarModel.getContent().get(0);
				getLogger().info("ContentAdvViewModel setProgressBarItems title = " + progressBarItem.Title);
			}
		
		this.raisePropertyChanged("ProgressBarItem");
		this.raisePropertyChanged("ProgressBarAvailable");
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		this.mPullToRefreshAttacher = pullToRefreshAttacher;
	
	}

	@Override
	public void setTitleFromBaseModel() {
		if (this.getTitleBaseModel() != null) {
			// The title is left unchanged when the behaviour last loaded by the fragment factory
			// equals the settings fragment behaviour.
			boolean behavioursEquals = this.mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour());
			if (!behavioursEquals) {
				getLogger().info("ContentAdvViewModel setTitleFromBaseModel title = " + this.getTitleBaseModel().getTitleFromContent());
				setTitle(this.getTitleBaseModel().getTitleFromContent());
			}
		}
	}

	public void updateNavigationVisibility() {
		this.setHorizontalNavigationAvailable();
		// Only logs here. Views react to the property changes raised by
		// setHorizontalNavigationAvailable just before this check.
		if (getHorizontalNavigationAvailable()) {
			getLogger().debug("NavContentAdvViewModel updateNavigationVisibility navigation present");	
		}
		else {
			getLogger().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
		}
	}
}
