/*
 * Builds a screen view model from one TDMF message stream subscribed for the given behaviour and
 * sub-behaviour. The stream is split into six ItemsBaseModel sections: content, advertising,
 * tracking, navigation, page and share. Each section's observable is observed on the UI thread.
 * Its handler rebuilds menus and titles, sets selection flags, raises property changes, or posts
 * Messages to handlers held by SettingsManager. A refresh request handle is kept so that doRefresh
 * can replace it and dispose can release it along with every model and subscription.
 */
package renrovo.sports.viewmodels.generic;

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
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import renrovo.sports.data.HandlerMessages;

public class NavContentAdvViewModel extends BaseViewModel {

	/**
	 * Shared source for all six section models, which each receive this same observable and are
	 * told their section by name.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private IDisposable mTdmfSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mTrackingSubscription;
	/**
	 * Handle of the refresh request currently in flight; doRefresh disposes it before asking for a
	 * new one.
	 */
	private IDisposable mTdmfRefreshDisposable;
	private IDisposable mShareSubscription;
	private IDisposable mPageSubscription;

	private ItemsBaseModel mContentItemsModel; 
	private ItemsBaseModel mAdvertisingModel; 
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mShareModel;
	private ItemsBaseModel mPageModel; 
	private SettingsManager mSettingsManager;
		
	public NavContentAdvViewModel(SettingsManager settingsManager, final String behavior, final String subBehaviour, final Context context) {
		super(settingsManager, behavior, subBehaviour);
		mSettingsManager = settingsManager;
		setLogger(mSettingsManager.getLogger());

		mTdmfObservable = settingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, subBehaviour);
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content",getLogger());		
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising",getLogger());		
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking",getLogger());
		mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation",getLogger());
		mPageModel = new ItemsBaseModel(mTdmfObservable, "page",getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share",getLogger());

		// The content section also drives base visibility and the title, so setTitleFromBaseModel
		// and updateBaseContentVisibility read content data.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);
			
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		
		mContentSubscription = Observables.from(mContentItemsModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void arg0) {
					getLogger().info("NavContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
                    // The menu is rebuilt from the new content first; visibility and then the
                    // title are updated afterwards.
                    afterLoadingContentItems();
					updateBaseContentVisibility();
					setTitleFromBaseModel();
				}
			}));
		
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void arg0) {
					if (mTrackingItemsModel.isContentAvailable()) {
						// Only the first tracking item is used. Its "Tracking" extension goes as
						// obj with STATISTICS_LOGGING_TRACK to the stat logging handler, and
						// nothing is sent when that extension is absent.
						ExtendedItem event =  mTrackingItemsModel.getContent().get(0);
						if (event.Extensions.get("Tracking")!=null){
							Message m = Message.obtain();
							m.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
							m.obj = event.Extensions.get("Tracking");
							mSettingsManager.getStatLoggingHandler().sendMessage(m);
						}
					}
				}
			}));
		
		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void arg0) {
					getLogger().info("NavContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
					// Advertising is ignored for a null behaviour and for "isLiveblogging".
					// Otherwise an empty section sends ADV_HIDE. A non-empty one sends ADV_SHOW
					// with the first item's "Advertising" extension, or nothing if that extension
					// is missing.
					if (behavior != null && !behavior.equals("isLiveblogging")) {
						if (!mAdvertisingModel.isContentAvailable()) {
							Message m = Message.obtain();
							m.what = HandlerMessages.ADV_HIDE;
							mSettingsManager.getAdvertisingHandler().sendMessage(m);
						} else {
							ExtendedItem advertising = mAdvertisingModel.getContent().get(0);

							if (advertising.Extensions.get("Advertising")!=null) {
								Message m = Message.obtain();
								m.what = HandlerMessages.ADV_SHOW;
								m.obj = advertising.Extensions.get("Advertising");
								mSettingsManager.getAdvertisingHandler().sendMessage(m);
							}
						}
					}
				}
			}));
		
		mNavigationSubscription = Observables.from(mNavigationModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void arg0) {
					getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
					// Navigation and page selection are both re-evaluated here, then ErrorVisible
					// is raised so bound views re-read the error state.
					setNavigationItems();
					setPageItems();
					raisePropertyChanged("ErrorVisible");
				}
			}));
		
		mPageSubscription = Observables.from(mPageModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						getLogger().info("NavContentAdvViewModel mPageSubscription invoke!, behavior = " + behavior);
						// Page updates re-run the same pair in reverse order, without raising
						// ErrorVisible.
						setPageItems();
						setNavigationItems();
					}
				}));
		
		// Share is not handled here for liveblogging on tablets
		if (!(behavior != null && behavior.equals("isLiveblogging") && mSettingsManager.getSettings().isTablet())) {
			// When skipped, mShareSubscription stays null, which dispose checks before disposing
			// it.
			this.mShareSubscription = Observables.from(this.mShareModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
						afterLoadingShare();
					}
				}));
		}

		// The first refresh is requested only after every section subscription is in place.
		mTdmfRefreshDisposable = settingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		setRefreshable(true);
		
	}
	
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("NavContentAdvViewModel afterLoadingContentItems");
		if (getContentAvailable()) {
			ArrayList<Object> menuObjects = new ArrayList<Object>(getContentItems());
			updateBaseMenu(menuObjects);
		}
	}
	
	@Override
	public void afterLoadingShare() {
		// The share intent gets the first share item, or null when the model is disposed or empty,
		// so an earlier share item is replaced.
		ExtendedItem share = null;
		if (mShareModel != null) {
			List<ExtendedItem> shareItems = mShareModel.getContent();
			if (shareItems != null && shareItems.size() > 0) {
				share = shareItems.get(0);				
			}
		}	
		mSettingsManager.setShareIntent(share);
	}
	
	@Override
	public boolean canRefresh() {
		return true;
	}
	
	@Override
	public void dispose() {
		// Models are disposed and nulled before the subscriptions. The getters below then see null
		// models and return null or false.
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
		if (mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		
		// These five subscriptions are assigned unconditionally in the constructor and are
		// disposed without null checks.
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
		
		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}
		if (mShareSubscription != null) {
			mShareSubscription.dispose();
			mShareSubscription = null;
		}
        if (mPageModel != null) {
			mPageModel.dispose();
			mPageModel = null;
		}
		if (mPageSubscription != null) {
			mPageSubscription.dispose();
			mPageSubscription = null;
		}
		
	}
	
	@Override
	public void doRefresh(){
		getLogger().debug(NavContentAdvViewModel.class.getSimpleName() + " doRefresh");
		// The progress dialog is requested before the old refresh handle is released and a new
		// refresh for mViewModelBehavior is started.
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
		if (mTdmfRefreshDisposable != null) {
			mTdmfRefreshDisposable.dispose();
		}
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(mViewModelBehavior);
	}
    
	@Override
	public void setContentItems() {}

	@Override
    public List<ExtendedItem> getContentItems() {
		// Delegates with tag null and include true to the filtered overload.
		return getContentItems(null, true);
	}

	@Override
    public List<ExtendedItem> getContentItems(String tag, boolean include) {
        // controlContentItemsFilter runs before every read. The result is null when the model is
        // disposed, when nothing matches the tag and include pair, or when the model throws, in
        // which case the exception message is logged at debug level.
        controlContentItemsFilter();
        try {
            return ((mContentItemsModel != null) && mContentItemsModel.isContentAvailable(tag, include)) ? mContentItemsModel.getContent(tag, include) : null;
        } catch (Exception ex) {
            String s = ex.getMessage();
            getLogger().debug("NavContentAdvViewModel getContentItems exception = " + s);
			
			return null;
        } 
    }
	
    public BaseModel getContentModel() {
        return mContentItemsModel;
    }
		
	/**
	 * Returns the first navigation item whose first state is "isCurrent". Items with null or empty
	 * States are skipped by the length check, and null is returned when the model is disposed or
	 * nothing matches.
	 */
	public ExtendedItem getCurrentNavigationItem() {
		if (getNavigationModel() == null)
			return null;
		for (ExtendedItem item : mNavigationModel.getContent()) {
			if (item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0])) {
				return item;
			}
		}
		return null;
	}
		
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return getGroupedContentItems(null, true);
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag, boolean include) {
		// Delegates straight to the content model with no null check, unlike getContentItems.
		return mContentItemsModel.getGroupedContent(tag, include);
	}
	
	public boolean getHorizontalNavigationAvailable() {
		if (getNavigationModel() == null)
			return false;
		else 
			return mNavigationModel.isContentAvailable();
	}
	
	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return getInlineGroupedContentItems(null, true);
	}
	
	@Override
    public ArrayList<Object> getInlineGroupedContentItems(String tag, boolean include){
        return mContentItemsModel.getInlineGroupedContent(tag, include);
    }
	
	public List<ExtendedItem> getNavigationItems() {
		if (getNavigationModel() == null)
			return null;
		else 
			return mNavigationModel.getContent();
	}
	
	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}
	
	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}

	public boolean getPageAvailable(){
		if (getPageModel() == null)
			return false;
		else
			return getPageModel().isContentAvailable();

	}
	public BaseModel getPageModel(){
		return mPageModel;
	}

	public List<ExtendedItem> getPageItems(){
		if (getPageModel() == null)
			return null;
		else
			return (List) getPageModel().getContent();

	}

	/**
	 * Raises both names so views bound to getNavigationItems and getHorizontalNavigationAvailable
	 * re-read them.
	 */
	public void setHorizontalNavigationAvailable() {
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	public void updateNavigationVisibility() {
		setHorizontalNavigationAvailable();
		if (getHorizontalNavigationAvailable()) {
			getLogger().debug("NavContentAdvViewModel updateNavigationVisibility navigation present");
		} else {
			getLogger().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
		}		
	}
	
	/**
	 * Selects every navigation item whose first state is "isCurrent" and clears all others. A null
	 * or empty States array throws inside the try, leaving searchTag as "" and the item
	 * deselected. For example, States {"isCurrent","x"} is selected and States null is not.
	 * Visibility is notified even when the model is null or empty.
	 */
	protected void setNavigationItems() {
		if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
			for (ExtendedItem item : mNavigationModel.getContent()) {
				String searchTag = "";
				try {
					searchTag = item.States[0];
				}catch(Exception e){}
				if ("isCurrent".equals(searchTag)) {
					getLogger().info("NavContentAdvViewModel setNavigationItems setting selected item = " + item.Title);
					item.setSelected(true);
				}
				else {
					item.setSelected(false);
				}
			}
		}
		updateNavigationVisibility();	
	}

	/**
	 * Same selection rule as setNavigationItems, applied to page items, followed by page
	 * visibility notifications.
	 */
	protected void setPageItems(){
		if (getPageModel() != null && getPageModel().isContentAvailable()) {
			for (ExtendedItem item : mPageModel.getContent()) {
				String searchTag = "";
				try {
					searchTag = item.States[0];
				}catch(Exception e){}
				if ("isCurrent".equals(searchTag)) {
					getLogger().info("NavContentAdvViewModel setPageItems setting selected item = " + item.Title);
					item.setSelected(true);
				}
				else {
					item.setSelected(false);
				}
			}
		}
		updatePageVisibility();
	}

	@Override
	public void setTitleFromBaseModel() {
		// The title is taken from content only when a title model is set and the last loaded
		// fragment behaviour differs from the settings fragment behaviour.
		if (getTitleBaseModel() != null && !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
			getLogger().info("NavContentAdvViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
			setTitle(getTitleBaseModel().getTitleFromContent());
		}		
	}

	/**
	 * Raises PageItems and PageAvailable so bindings refresh, then logs whether the page section
	 * has content.
	 */
	public void updatePageVisibility(){
		raisePropertyChanged("PageItems");
		raisePropertyChanged("PageAvailable");

		if (getPageAvailable()) {
			getLogger().debug("NavContentAdvViewModel updatePageVisibility page present");
		} else {
			getLogger().info("NavContentAdvViewModel updatePageVisibility page NOT present");
		}
	}


}
