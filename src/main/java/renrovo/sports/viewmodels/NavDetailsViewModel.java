/*
 * Turns one TDMF message stream, subscribed for a behaviour and sub-behaviour pair, into six item
 * models keyed by container name: content, advertising, tracking, navigation, page and share. Each
 * model's change notification is observed on the UI thread and routed to its own handler. Content
 * loads a URL into the web view fragment, tracking and advertising post Android Messages to
 * handlers from the settings manager, navigation and page items are marked selected from their
 * first state, and share sets the share intent. A refresh is requested at the end of construction
 * and again by doRefresh. dispose releases the refresh handle, the models and the subscriptions.
 */
package renrovo.sports.viewmodels;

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
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class NavDetailsViewModel extends BaseViewModel implements IHasPullToRefresh {
	private SettingsManager mSettingsManager;
	/**
	 * Single source shared by all six item models and by the base class TDMF subscription.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;

	private IWebViewFragment mWebViewFragment;

	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mPageModel;
	private ItemsBaseModel mShareModel;

	/**
	 * Stays null until setPullToRefreshAttacher is called, so afterLoadingContentItems checks it
	 * before completing a refresh.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * Left null when the share subscription is skipped for liveblogging on a tablet, which is why
	 * dispose null-checks it.
	 */
	private IDisposable mShareSubscription;
	private IDisposable mPageSubscription;

	/**
	 * Handle of the pending refresh request; doRefresh disposes it before storing a new one, so at
	 * most one is held.
	 */
	private IDisposable mTdmfRefreshDisposable;
	private IDisposable mTdmfSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mTrackingSubscription;

	public NavDetailsViewModel(final SettingsManager settingsManager, final String behavior, final String subBehaviour, final Context context, final IWebViewFragment webViewFragment) {
		super(settingsManager, behavior, subBehaviour);
		this.mSettingsManager = settingsManager;
		this.setLogger(this.mSettingsManager.getLogger());

		this.mWebViewFragment = webViewFragment;

		// DEFAULT
		this.mTdmfObservable = this.mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, subBehaviour);
		// Every model is built on the same observable and picks out its own container by name; all
		// of them exist before any subscription below reads getObservable.
		this.mContentItemsModel = new ItemsBaseModel(this.mTdmfObservable, "content", this.getLogger());
		this.mAdvertisingModel = new ItemsBaseModel(this.mTdmfObservable, "advertising", this.getLogger());
		this.mTrackingItemsModel = new ItemsBaseModel(this.mTdmfObservable, "tracking", this.getLogger());
		this.mNavigationModel = new ItemsBaseModel(this.mTdmfObservable, "navigation", this.getLogger());
		this.mPageModel = new ItemsBaseModel(this.mTdmfObservable, "page", this.getLogger());
		this.mShareModel = new ItemsBaseModel(this.mTdmfObservable, "share", this.getLogger());
		// The content model decides both base visibility and the title, so navigation or page data
		// alone does not set them.
		this.setBaseVisibilityModel(this.mContentItemsModel);
		this.setTitleBaseModel(this.mContentItemsModel);
		this.mTdmfSubscription = this.subscribeToTDMF(this.mTdmfObservable);

		// CONTENT
		this.mContentSubscription =
				Observables.from(this.mContentItemsModel.getObservable())
						.observeOn(UiThreadScheduler.instance)
						.subscribe(Observers.fromAction(new Action<Void>() {
							public void invoke(final Void x) {
								getLogger().info("NavContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
								// The web view URL is loaded first and visibility is updated
								// afterwards, so visibility reflects the content just applied.
								afterLoadingContentItems();
								updateBaseContentVisibility();
							}
						}));


		// TRACKING
		this.mTrackingSubscription =
				Observables.from(this.mTrackingItemsModel.getObservable())
						.observeOn(UiThreadScheduler.instance)
						.subscribe(Observers.fromAction(new Action<Void>() {
							public void invoke(final Void x) {
								// Only the first tracking item is used; its "Tracking" extension
								// is posted as STATISTICS_LOGGING_TRACK, and nothing is sent when
								// it is absent or no content is available.
								if (mTrackingItemsModel.isContentAvailable()) {
									final ExtendedItem item = mTrackingItemsModel.getContent().get(0);
									if (item.Extensions.get("Tracking") != null) {
										final Message msg = Message.obtain();
										msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
										msg.obj = item.Extensions.get("Tracking");
										mSettingsManager.getStatLoggingHandler().sendMessage(msg);
									}
								}
							}
						}));


		// ADVERTISING
		this.mAdvertisingSubscription =
				Observables.from(this.mAdvertisingModel.getObservable())
						.observeOn(UiThreadScheduler.instance)
						.subscribe(Observers.fromAction(new Action<Void>() {
							public void invoke(final Void x) {
								getLogger().info("NavContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
								// Three outcomes: content with an "Advertising" extension sends
								// ADV_SHOW carrying it, content without one sends nothing, and no
								// content sends ADV_HIDE with no payload.
								if (mAdvertisingModel.isContentAvailable()) {
									final ExtendedItem item = mAdvertisingModel.getContent().get(0);
									if (item.Extensions.get("Advertising") != null) {
										final Message msg = Message.obtain();
										msg.what = HandlerMessages.ADV_SHOW;
										msg.obj = item.Extensions.get("Advertising");
										mSettingsManager.getAdvertisingHandler().sendMessage(msg);
									}
								} else {
									final Message msg = Message.obtain();
									msg.what = HandlerMessages.ADV_HIDE;
									mSettingsManager.getAdvertisingHandler().sendMessage(msg);
								}
							}
						}));

		// NAVIGATION
		this.mNavigationSubscription =
				Observables.from(this.mNavigationModel.getObservable())
						.observeOn(UiThreadScheduler.instance)
						.subscribe(Observers.fromAction(new Action<Void>() {
							public void invoke(final Void x) {
								getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
								// Selection flags are set first so that the visibility and title
								// steps run after the navigation items are marked.
								setNavigationItems();
								updateBaseContentVisibility();
								setTitleFromBaseModel();
							}
						}));

		// PAGE
		this.mPageSubscription =
				Observables.from(this.mPageModel.getObservable())
						.observeOn(UiThreadScheduler.instance)
						.subscribe(Observers.fromAction(new Action<Void>() {
							public void invoke(final Void x) {
								getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
								setPageItems();
							}
						}));

		// The share subscription is skipped only when behavior is exactly "isLiveblogging" and the
		// device is a tablet; a null behavior still subscribes.
		if (!(behavior != null && behavior.equals("isLiveblogging") && this.mSettingsManager.getSettings().isTablet())) {
			// SHARE
			this.mShareSubscription =
					Observables.from(this.mShareModel.getObservable())
							.observeOn(UiThreadScheduler.instance)
							.subscribe(Observers.fromAction(new Action<Void>() {
								public void invoke(final Void x) {
									getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
									afterLoadingShare();
								}
							}));
		}

		// TDMF
		this.mTdmfRefreshDisposable = this.mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(this.getViewModelBehavior());
		this.setRefreshable(true);
	}

	/**
	 * While the last state is LOADING this reports true whatever the model holds, so navigation
	 * stays visible during a reload; otherwise it depends on navigation content.
	 */
	public boolean getHorizontalNavigationAvailable() {
		if (this.getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		}

		if (this.getNavigationModel() == null) return false;
		return this.mNavigationModel.isContentAvailable();
	}

	public boolean getPageAvailable() {
		if (this.getPageModel() == null) return false;
		return this.mPageModel.isContentAvailable();
	}

	/**
	 * Marks exactly those page items whose first state is "isCurrent", then raises both page
	 * properties even when the model had no content, so bound views re-read them.
	 */
	protected void setPageItems() {
		if (this.getPageModel() != null && this.getPageModel().isContentAvailable()) {
			for (final ExtendedItem item : this.mPageModel.getContent()) {
				String state;
				try {
					// A null or empty States array throws here and falls back to "", leaving the
					// item unselected; e.g. States = {} gives "" and setSelected(false).
					state = item.States[0];
				} catch (final Exception e) {
					state = "";
				}
				if ("isCurrent".equals(state)) {
					this.getLogger().info("NavContentAdvViewModel setPageItems setting selected item = " + item.Title);
					item.setSelected(true);
				} else {
					item.setSelected(false);
				}
			}
		}
		raisePropertyChanged("PageItems");
		raisePropertyChanged("PageAvailable");
	}

	/**
	 * Same selection rule as setPageItems, applied to navigation items, followed by the navigation
	 * property notifications.
	 */
	protected void setNavigationItems() {
		if (this.getNavigationModel() != null && this.getNavigationModel().isContentAvailable()) {
			for (final ExtendedItem item : this.mNavigationModel.getContent()) {
				String state;
				try {
					state = item.States[0];
				} catch (final Exception e) {
					state = "";
				}
				if ("isCurrent".equals(state)) {
					this.getLogger().info("NavContentAdvViewModel setNavigationItems setting selected item = " + item.Title);
					item.setSelected(true);
				} else {
					item.setSelected(false);
				}
			}
		}
		this.updateNavigationVisibility();
	}

	/**
	 * Returns null only once dispose has cleared the model; otherwise it passes on whatever the
	 * model holds.
	 */
	public List<ExtendedItem> getNavigationItems() {
		if (this.getNavigationModel() != null) {
			return this.mNavigationModel.getContent();
		}
		return null;
	}

	public List<ExtendedItem> getPageItems() {
		if (this.getPageModel() != null) {
			return this.mPageModel.getContent();
		}
		return null;
	}

	/**
	 * Every item is accepted.
	 */
	public boolean canSelectItemInNavigation(final ExtendedItem any) {
		return true;
	}

	public void doSelectItemInNavigation(final ExtendedItem item) {
		this.getLogger().info("CompetitionListViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
		boolean navigate = true;
		// An item carrying the "noNavigate" behaviour is still executed as a click, just with
		// navigate set to false.
		if (item.hasBehavior("noNavigate")) {
			navigate = false;
		}
		this.mSettingsManager.getItemExecutor().executeClick(item, false, navigate);
	}

	/**
	 * Only raises change notifications; the actual value is computed in
	 * getHorizontalNavigationAvailable when bindings re-read it.
	 */
	public void setHorizontalNavigationAvailable() {
		this.raisePropertyChanged("NavigationItems");
		this.raisePropertyChanged("HorizontalNavigationAvailable");
	}

	/**
	 * Loads the first content item's Url and shows the progress bar. No content or any exception
	 * hides the bar instead. Visibility is always updated and pull-to-refresh is always completed
	 * afterwards, so the refresh indicator stops on failure too.
	 */
	public void afterLoadingContentItems() {
		try {
			this.mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems getContentAvailable() = " + this.getContentAvailable());
			if (this.getContentAvailable()) {
				final ExtendedItem item = this.getContentItems().get(0);
				this.mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems item.Url = " + item.Url);
				this.mWebViewFragment.setWebViewUrl(item.Url);
				this.mWebViewFragment.setProgressBarVisibility(true);
				this.setTitleFromBaseModel();
			} else {
				this.mWebViewFragment.setProgressBarVisibility(false);
			}
		} catch (final Exception e) {
			this.mWebViewFragment.setProgressBarVisibility(false);
		}
		this.updateBaseContentVisibility();

		if (this.mPullToRefreshAttacher != null) {
			this.mPullToRefreshAttacher.setRefreshComplete();
		}
	}

	@Override
	public void afterLoadingShare() {
		// Stays null when the model is disposed or the list is null or empty, and setShareIntent
		// then receives null.
		ExtendedItem item = null;

		if (this.mShareModel != null) {
			final List<ExtendedItem> oList = this.mShareModel.getContent();
			if (oList != null && oList.size() > 0) {
				item = oList.get(0);
			}
		}

		this.mSettingsManager.setShareIntent(item);
	}

	public void updateNavigationVisibility() {
		this.setHorizontalNavigationAvailable();
		if (this.getHorizontalNavigationAvailable()) {
			this.getLogger().debug("NavContentAdvViewModel updateNavigationVisibility navigation present");
		} else {
			this.getLogger().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
		}
	}

	/**
	 * Checks States for null and length explicitly and returns the first navigation item whose
	 * first state is "isCurrent", or null when none matches.
	 */
	public ExtendedItem getCurrentNavigationItem() {
		ExtendedItem res = null;
		if (this.getNavigationModel() != null && this.getNavigationModel().isContentAvailable()) {
			for (final ExtendedItem item : this.mNavigationModel.getContent()) {
				if (item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0])) {
					res = item;
					break;
				}
			}
		}

		return res;
	}

	/********************************
	 * content
	 *********************************/
	@Override
	public List<ExtendedItem> getContentItems() {
		// A null container with mandatory set to true selects the default content.
		return this.getContentItems(null, true);
	}

	@Override
	public List<ExtendedItem> getContentItems(final String container, final boolean mandatory) {
		// Null is returned for a disposed model, unavailable content, or any exception, and
		// callers such as afterLoadingContentItems rely on getContentAvailable before indexing.
		List<ExtendedItem> res = null;
		try {
			if (this.mContentItemsModel != null && this.mContentItemsModel.isContentAvailable(container, mandatory)) {
				res = this.mContentItemsModel.getContent(container, mandatory);
			}

			return res;
		} catch (final Exception e) {
			getLogger().debug("NavContentAdvViewModel getContentItems exception = " + e.getMessage());
			return null;
		}

	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return this.getGroupedContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(final String container, final boolean mandatory) {
		// Delegates straight to the content model with no availability check.
		return this.mContentItemsModel.getGroupedContent(container, mandatory);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return this.getInlineGroupedContentItems(null, true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(final String container, final boolean mandatory) {
		return this.mContentItemsModel.getInlineGroupedContent(container, mandatory);
	}

	/********************************
	 * mutators and Accessors
	 *********************************/

	public BaseModel getContentModel() {
		return this.mContentItemsModel;
	}

	public BaseModel getAdvertisingModel() {
		return this.mAdvertisingModel;
	}

	public BaseModel getNavigationModel() {
		return this.mNavigationModel;
	}

	public BaseModel getPageModel() {
		return this.mPageModel;
	}

	@Override
	public void dispose() {
		// The base class is disposed first, then the refresh handle, so no new refresh is
		// requested while the models below are torn down.
		super.dispose();
		if (this.mTdmfRefreshDisposable != null) {
			this.mTdmfRefreshDisposable.dispose();
			this.mTdmfRefreshDisposable = null;
		}

		if (this.mContentItemsModel != null) {
			this.mContentItemsModel.dispose();
			this.mContentItemsModel = null;
		}

		if (this.mAdvertisingModel != null) {
			this.mAdvertisingModel.dispose();
			this.mAdvertisingModel = null;
		}

		if (this.mNavigationModel != null) {
			this.mNavigationModel.dispose();
			this.mNavigationModel = null;
		}

		if (this.mTrackingItemsModel != null) {
			this.mTrackingItemsModel.dispose();
			this.mTrackingItemsModel = null;
		}

		// These subscriptions are assigned unconditionally in the constructor, unlike the share
		// subscription checked further down.
		this.mTrackingSubscription.dispose();
		this.mTrackingSubscription = null;

		this.mTdmfSubscription.dispose();
		this.mTdmfSubscription = null;

		this.mAdvertisingSubscription.dispose();
		this.mAdvertisingSubscription = null;

		this.mContentSubscription.dispose();
		this.mContentSubscription = null;

		this.mNavigationSubscription.dispose();
		this.mNavigationSubscription = null;

		if (this.mShareModel != null) {
			this.mShareModel.dispose();
			this.mShareModel = null;
		}

		if (this.mShareSubscription != null) {
			this.mShareSubscription.dispose();
			this.mShareSubscription = null;
		}

		if (this.mPageModel != null) {
			this.mPageModel.dispose();
			this.mPageModel = null;
		}

		if (this.mPageSubscription != null) {
			this.mPageSubscription.dispose();
			this.mPageSubscription = null;
		}
	}

	/**
	 * Intentionally empty; content is applied through afterLoadingContentItems when the content
	 * model emits.
	 */
	@Override
	public void setContentItems() {
	}

	@Override
	public boolean canRefresh() {
		// Refresh is always allowed.
		return true;
	}

	@Override
	public void setPullToRefreshAttacher(final PullToRefreshAttacher pullToRefreshAttacher) {
		this.mPullToRefreshAttacher = pullToRefreshAttacher;
	}

	@Override
	public void doRefresh() {
		this.getLogger().debug(NavContentAdvViewModel.class.getSimpleName() + " doRefresh");
		// The progress dialog is shown through the error dialog handler before the new refresh
		// request is made.
		this.mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);

		// Disposing the previous handle first keeps one pending refresh; the new one is keyed by
		// mViewModelBehavior, the same behaviour passed at construction.
		if (this.mTdmfRefreshDisposable != null) {
			this.mTdmfRefreshDisposable.dispose();
		}
		this.mTdmfRefreshDisposable = this.mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(this.mViewModelBehavior);
	}

	@Override
	public void setTitleFromBaseModel() {
		// The title is taken from content only when a title model exists and the last loaded
		// fragment behaviour is not the settings fragment behaviour, which leaves the settings
		// screen title unchanged.
		if (this.getTitleBaseModel() != null && !this.mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(this.mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
			this.getLogger().info("NavContentAdvViewModel setTitleFromBaseModel title = " + this.getTitleBaseModel().getTitleFromContent());
			this.setTitle(this.getTitleBaseModel().getTitleFromContent());
		}
	}
}
