/*
 * Drives a video details screen from one TDMF message stream requested for a content and element
 * behaviour. The constructor splits that stream into six item models, one per named section, and
 * subscribes to each on the UI thread. On each update it loads the first content item's URL into
 * the web view fragment, forwards tracking and advertising extensions to their handlers, marks the
 * current navigation and page items as selected, and refreshes the share intent. The constructor
 * ends by issuing a refresh, doRefresh replaces that request with a new one, and dispose releases
 * every model and subscription it created.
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

/**
 * Also serves pull-to-refresh through IHasPullToRefresh, with the attacher supplied by the host
 * after construction.
 */
public class NavDetailsVideoViewModel
extends BaseViewModel
implements IHasPullToRefresh
{
	/**
	 * Single shared source that all six item models read from; protected so subclasses can reach
	 * the same stream.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	
	/**
	 * Each model below is bound to one section name of the TDMF message, given in the constructor.
	 */
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mNavigationVideoModel;
	private ItemsBaseModel mPageModel;
	private ItemsBaseModel mShareModel;

	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationVideoSubscription;
	private IDisposable mShareSubscription;
	private IDisposable mPageSubscription;
	/**
	 * Handle for the outstanding refresh request; doRefresh disposes it before replacing it, so
	 * only one request is held at a time.
	 */
	private IDisposable mTdmfRefreshDisposable;
	
	private SettingsManager mSettingsManager;
	/**
	 * Stays null until setPullToRefreshAttacher is called, which is why afterLoadingContentItems
	 * checks it before completing a refresh.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private IWebViewFragment mWebViewFragment;
	
	public NavDetailsVideoViewModel(
			final SettingsManager settingsManager,
			final String contentBehavior,
			final String tdmfElementBehavior,
			final Context context,
			final IWebViewFragment aWebViewFragment
		)
	{
		super(settingsManager,contentBehavior,tdmfElementBehavior);
		
		mSettingsManager = settingsManager;
		
		setLogger(mSettingsManager.getLogger());
	
		mWebViewFragment = aWebViewFragment;
		
		// Must be obtained before the models below, since each one is built on this observable.
		mTdmfObservable = mSettingsManager
				.getExtendedTDMFMessageRetriever()
				.subscribeForBehaviour(contentBehavior,tdmfElementBehavior);
		
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable,"content",getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable,"advertising",getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable,"tracking",getLogger());
        mNavigationVideoModel = new ItemsBaseModel(mTdmfObservable,"navigationVideo",getLogger());
        mPageModel = new ItemsBaseModel(mTdmfObservable,"page",getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable,"share",getLogger());
        
        // Content availability drives the base visibility, while the navigation model supplies the
        // screen title.
        setBaseVisibilityModel(mContentItemsModel);
        setTitleBaseModel(mNavigationVideoModel);
        
        mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
        
        mContentSubscription = Observables
        	    .from(mContentItemsModel.getObservable())
        	    .observeOn(UiThreadScheduler.instance)
        	    .subscribe(Observers.fromAction(new Action<Void>() {
        			@Override
					public void invoke(Void param) {
        				getLogger().info("NavContentAdvViewModel " +
        								 "mContentSubscription invoke!, " +
        						 		 "behavior = " + contentBehavior);
        				afterLoadingContentItems();
        				updateBaseContentVisibility();
        				
        			}
        	    }));
        
        mTrackingSubscription = Observables
        	    .from(mTrackingItemsModel.getObservable())
        	    .observeOn(UiThreadScheduler.instance)
        	    .subscribe(Observers.fromAction(new Action<Void>() {
        			@Override
					public void invoke(Void param) {
        				
        				// Only the first tracking item is used; its "Tracking" extension becomes
        				// the message payload for the statistics logging handler.
        				if(mTrackingItemsModel.isContentAvailable()) {
		        			ExtendedItem item = mTrackingItemsModel.getContent().get(0);
		        			
		        			if(item.Extensions.get("Tracking") != null) {
								Message message = Message.obtain();
								message.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								message.obj = item.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler().sendMessage(message);
		        			}
        				}
        			}
        		}));
        
        mAdvertisingSubscription = Observables
        	    .from(mAdvertisingModel.getObservable())
        	    .observeOn(UiThreadScheduler.instance)
        	    .subscribe(Observers.fromAction(new Action<Void>() {
        			@Override
					public void invoke(Void param) {
        				getLogger().info("NavContentAdvViewModel " +
        								 "mAdvertisingSubscription invoke!, " +
        						 		 "behavior = " + contentBehavior);
        				// Three outcomes: content whose first item has an "Advertising" extension
        				// sends ADV_SHOW with it, content without that extension sends nothing,
        				// and no content sends ADV_HIDE.
        				if(mAdvertisingModel.isContentAvailable()){
		        			ExtendedItem item = mAdvertisingModel.getContent().get(0);
		        			
		        			if(item.Extensions.get("Advertising") != null) {
		        				Message message = Message.obtain();
		        				message.what = HandlerMessages.ADV_SHOW;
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


        mNavigationVideoSubscription = Observables
        	    .from(mNavigationVideoModel.getObservable())
        	    .observeOn(UiThreadScheduler.instance)
        	    .subscribe(Observers.fromAction(new Action<Void>() {
        			@Override
					public void invoke(Void param) {
        				getLogger().info("NavContentAdvViewModel " +
        								 "mNavigationSubscription invoke!, " +
        						 		 "behavior = " + contentBehavior);
        				 // Selection is marked before visibility and title are updated, so both
        				 // read the refreshed navigation state.
        				 setNavigationItems();
        				 updateBaseContentVisibility();
        				 setTitleFromBaseModel();
        			}
        		}));
        
        mPageSubscription = Observables
        	    .from(mPageModel.getObservable())
        	    .observeOn(UiThreadScheduler.instance)
        	    .subscribe(Observers.fromAction(new Action<Void>() {
        			@Override
					public void invoke(Void param) {
        				getLogger().info("NavContentAdvViewModel " +
        								 "mNavigationSubscription invoke!, " +
        						 		 "behavior = " + contentBehavior);
        				 setPageItems();
        			}
        		}));
        
        // The share subscription is skipped only when the behaviour is "isLiveblogging" and the
        // device is a tablet; e.g. "isLiveblogging" on a phone still subscribes. When skipped,
        // mShareSubscription stays null, which dispose allows for.
        if(contentBehavior==null || !contentBehavior.equals("isLiveblogging") || !mSettingsManager.getSettings().isTablet()){
	        mShareSubscription = Observables
	        	    .from(mShareModel.getObservable())
	        	    .observeOn(UiThreadScheduler.instance)
	        	    .subscribe(Observers.fromAction(new Action<Void>() {
	        			@Override
						public void invoke(Void param) {
	        				getLogger().info(NavContentAdvViewModel.class.getSimpleName() + 
		        					 		 " mShareSubscription invoke!, " +
		       						 		 "behavior = " + contentBehavior);
	        				 afterLoadingShare();
	        			}
	        		}));
        }
		

        // The initial refresh is issued last, once every subscription above is in place.
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
                
        setRefreshable(true);
	}
	
	@Override
	public void afterLoadingShare(){
		// Falls back to null when the model is disposed, its content is null, or its list is
		// empty, and that null is passed on to setShareIntent.
		ExtendedItem item = 
				(mShareModel==null||mShareModel.getContent()==null||
					mShareModel.getContent().size()<=0)
						? null 
						: mShareModel.getContent().get(0);
		mSettingsManager.setShareIntent(item);
	}
	
	/* call after loading items */
	public void afterLoadingContentItems() {
		// Any exception while reading the item or setting the URL hides the progress bar; the
		// visibility update and refresh completion below run either way.
		try{
			mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems getContentAvailable() = " + getContentAvailable());
			if (getContentAvailable()) {
				
				// Only the first content item's URL is loaded into the web view, and the progress
				// bar is shown alongside it.
				ExtendedItem item = getContentItems().get(0);
				mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems item.Url = " + item.Url);
				mWebViewFragment.setWebViewUrl(item.Url);
				mWebViewFragment.setProgressBarVisibility(true);
				
			}else{
				mWebViewFragment.setProgressBarVisibility(false);
			}
		}catch(Exception e)		{
			mWebViewFragment.setProgressBarVisibility(false);
		}

		// content visibility may have changed
		updateBaseContentVisibility();
	
		// if user did a pull to refresh
		if (mPullToRefreshAttacher != null) 
		{
			// Runs on every content update once an attacher has been set, not only after a
			// user-started pull.
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	@Override
	public void dispose() {
		// The base class is disposed first, then each model and subscription owned here is
		// disposed and nulled.
		super.dispose();
		
		if (mTdmfRefreshDisposable != null) 
		{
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
		
		if (mNavigationVideoModel != null) {
			mNavigationVideoModel.dispose();
			mNavigationVideoModel = null;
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
		
		mNavigationVideoSubscription.dispose();
		mNavigationVideoSubscription = null;
		
		// The share model is always created, but its subscription may be null in the tablet
		// liveblogging case, hence the separate checks.
		if(mShareModel!=null){
			mShareModel.dispose();
			mShareModel = null;
		}
		
		if(mShareSubscription!=null){
			mShareSubscription.dispose();
			mShareSubscription = null;
		}
		
		if(mPageModel!=null){
			mPageModel.dispose();
			mPageModel = null;
		}
		
		if(mPageSubscription!=null){
			mPageSubscription.dispose();
			mPageSubscription = null;
		}
		
	}

	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		getLogger().info("CompetitionListViewModel doSelectItemInNavigation item = " + item.Title +
						 ", url = " + item.Url);
		// An item carrying the "noNavigate" behaviour is still executed as a click, but with
		// navigation turned off.
		boolean navigate = !item.hasBehavior("noNavigate");
		mSettingsManager.getItemExecutor().executeClick(item, false, navigate);
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public void setPullToRefreshAttacher(
			PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}

	@Override
	public void doRefresh() {


		getLogger().debug(NavContentAdvViewModel.class.getSimpleName() + " doRefresh");
		// Shows the progress dialog through the error dialog handler before the new request goes
		// out.
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
		// Drops the previous request so a second pull does not leave two refreshes held.
		if(mTdmfRefreshDisposable != null) {
			mTdmfRefreshDisposable.dispose();
		}
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(mViewModelBehavior);
		
		
	}
	
	////////NavigationVideo
	
	
	public BaseModel getNavigationModel() {
		
		return mNavigationVideoModel;
	}
	
	public void setHorizontalNavigationAvailable() {
		// Both properties are raised so bindings re-read the items and the availability flag
		// together.
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	public boolean getHorizontalNavigationAvailable() {
		
		// While the last state is LOADING this reports true whatever the model holds, so
		// navigation stays visible during a reload; after dispose it reports false unless loading.
		if(getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) return true;
		
		if(getNavigationModel() == null) return false;
		else return mNavigationVideoModel.isContentAvailable();
	}
	
	public List<ExtendedItem> getNavigationItems() {
		// Returns null rather than an empty list when the model has been disposed.
		if(getNavigationModel() == null) return null;
		else return mNavigationVideoModel.getContent();
	}
	
	
	////////Page
	public BaseModel getPageModel() {
		return mPageModel;
	}
	
	public List<ExtendedItem> getPageItems() {
		if(getPageModel() == null) return null;
		else return mPageModel.getContent();
	}
	
	public boolean getPageAvailable() {
		if(getPageModel() == null) return false;
		else return mPageModel.isContentAvailable();
	}
	
	protected void setPageItems() {
		
		// Items are only touched when the page model has content; otherwise existing selection
		// flags are left as they are.
		if(getPageModel() != null && getPageModel().isContentAvailable()) {
			
			for(ExtendedItem item : mPageModel.getContent()) {
				// Defaults to empty so an item whose States is null or empty is caught below and
				// deselected; e.g. States {"isCurrent","x"} selects, States null deselects.
				String state = "";
				try {
					state = item.States[0];
				} catch(Exception e) {
				}
				if("isCurrent".equals(state)) {
					
					getLogger().info("NavContentAdvViewModel setPageItems" + 
									  " setting selected item = " + item.Title);
					item.setSelected(true);
				} else {
					item.setSelected(false);
				}
			}
		}
		// Raised even when nothing changed, so bindings can clear a page list that has gone away.
		raisePropertyChanged("PageItems");
		raisePropertyChanged("PageAvailable");
	}
	
	// retrieve selected item in navigation
	public ExtendedItem getCurrentNavigationItem() {
		// Returns the first item whose first state is "isCurrent", or null when none matches, the
		// list is empty, or the model is disposed.
		if(getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
			
			for(ExtendedItem item : mNavigationVideoModel.getContent()) {
				if(item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0])) {
					return item;
				}
			}
		}
		return null;
	}
	
	
	// marks the current navigation item as selected
	protected void setNavigationItems() {
		
		// Same selection rule as setPageItems, using the first entry of States and treating a
		// missing one as unselected.
		if(getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
			
			for(ExtendedItem item : mNavigationVideoModel.getContent()) {
				String state = "";
				try {
					state = item.States[0];
				} catch(Exception e) {}
				if("isCurrent".equals(state)) {
					
					getLogger().info("NavContentAdvViewModel setNavigationItems" +
									 " setting selected item = " + item.Title);
					item.setSelected(true);
				} else {
					item.setSelected(false);
				}
			}
		}
		// Always runs, so navigation visibility is recomputed even when the model has no content.
		updateNavigationVisibility();
	}
	
	/**
	 * Left empty because content arrives through the content subscription and
	 * afterLoadingContentItems instead.
	 */
	@Override
	public void setContentItems() {
	    
	}
	
	

	@Override
	public List<ExtendedItem> getContentItems() {
		// A null filter with headers included asks for the full content list.
		return getContentItems(null, true);
	}

	@Override
	public List<ExtendedItem> getContentItems(String filter,
			boolean includeHeaders) {
		try {
			// Null is returned when the model is disposed or reports no content for this filter;
			// any exception is logged at debug level and also yields null.
			return (mContentItemsModel!=null && mContentItemsModel.isContentAvailable(filter,includeHeaders)) ? mContentItemsModel.getContent(filter,includeHeaders) : null;			
		}catch (Exception e) {
			getLogger().debug("NavContentAdvViewModel getContentItems exception = " +  e.getMessage());
		}
		return null;
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return getGroupedContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(
			String filter, boolean flat) {
		// Delegates straight to the content model with the caller's filter and flat flag.
		return mContentItemsModel.getGroupedContent(filter,flat);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return getInlineGroupedContentItems(null, true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String filter,
			boolean flat) {
		return mContentItemsModel.getInlineGroupedContent(filter,flat);
	}

	public BaseModel getContentModel() {
		return mContentItemsModel;
	}

	@Override
	public void setTitleFromBaseModel() {
		// The title is left unchanged while the fragment factory's last-loaded behaviour equals
		// the settings fragment behaviour, and also when there is no title model.
		if (getTitleBaseModel()!=null
			&& !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded()
				.equals(mSettingsManager.getSettings().getGeneralSettings()
						.getSettingsFragmentBehaviour())
				) {
			getLogger().info("NavContentAdvViewModel setTitleFromBaseModel" + 
							 " title = " + getTitleBaseModel().getTitleFromContent());
			// The title comes from the navigation video model's content, as set by
			// setTitleBaseModel in the constructor.
			setTitle(getTitleBaseModel().getTitleFromContent());
		}
	}

	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}
	
	public void updateNavigationVisibility() {
		// Property changes are raised before the check below, which then only logs whether
		// navigation is present.
		setHorizontalNavigationAvailable();
		
		if(getHorizontalNavigationAvailable()) {
			getLogger().debug("NavContentAdvViewModel" + 
							  " updateNavigationVisibility navigation present");
		} else {
			getLogger().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
		}
	}
	
}
