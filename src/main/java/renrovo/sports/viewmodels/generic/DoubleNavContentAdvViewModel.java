/*
 * Builds a view model that feeds six item models from one TDMF message stream for a behaviour and
 * sub-behaviour pair, and reacts on the UI thread whenever a model reports new data. Content
 * updates refresh the menu, visibility and title. Navigation and page updates mark the item whose
 * first state is "isCurrent" as selected and raise property-change notifications. Tracking and
 * advertising updates post Android Messages to handlers from the settings manager, and share
 * updates set the share intent. The constructor wires the models and subscriptions and then starts
 * a refresh; dispose releases them.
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

public class DoubleNavContentAdvViewModel extends BaseViewModel {

	/**
	 * The six models are built on the same mTdmfObservable, each with a different section key
	 * string ("content", "tracking", "advertising", "navigation", "page", "share").
	 */
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mPageModel;
	private ItemsBaseModel mShareModel;
	private SettingsManager mSettingsManager;

	/**
	 * Each subscription is kept so dispose can release it; mTdmfRefreshDisposable holds the handle
	 * returned by refreshForBehaviour.
	 */
	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mPageSubscription;
	private IDisposable mShareSubscription;
	private IDisposable mTdmfRefreshDisposable;
	
	/**
	 * Protected so subclasses can reach the same stream the models were built on.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	
	public DoubleNavContentAdvViewModel(SettingsManager settingsManager, final String behavior, String subBehaviour, Context context){		
	
		super(settingsManager,behavior,subBehaviour);
		
		mSettingsManager 	= 	settingsManager;
		
		setLogger(mSettingsManager.getLogger());

		// Obtained before any model is created, because every ItemsBaseModel takes this observable
		// as a constructor argument.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, subBehaviour);
	
		// create a model for the content with the subscriptions to the observable
		mContentItemsModel =  new ItemsBaseModel(mTdmfObservable, "content", getLogger());	
		
		// create a model for the tracking
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());	
		
		// create a model for the advertising
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());	
		 		
		// create a model for the navigation
		mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
		
		// create a model for the page
		mPageModel = new ItemsBaseModel(mTdmfObservable, "page", getLogger());
		
		// create a model for the share info
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		
		// The content model also backs base visibility and the title, so setTitleFromBaseModel
		// reads its title from this model.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);
		
		// subscribe for data
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		
		// observe the content
		mContentSubscription = Observables.<Void>from(mContentItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
				
					// Runs on the UI thread because of observeOn; the menu is rebuilt first, then
					// visibility, then the title.
					@Override
					public void invoke(Void t1) {
						
						getLogger().info("ContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
						
						afterLoadingContentItems();
						updateBaseContentVisibility();
						
						setTitleFromBaseModel();
				}}));
		
		// observe the tracking
		mTrackingSubscription = Observables.<Void>from(mTrackingItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
				
					@Override
					public void invoke(Void t1) {
						// Only the first tracking item is read; its "Tracking" extension becomes
						// msg.obj. With no content, or no such extension, nothing is sent.
						if(mTrackingItemsModel.isContentAvailable()){
							ExtendedItem i = mTrackingItemsModel.getContent().get(0);
		
							if(i.Extensions.get("Tracking") != null){
								// Message.obtain takes a Message from Android's pool instead of
								// allocating a new one.
								Message msg = Message.obtain();
								msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								msg.obj = i.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler().sendMessage(msg);
							}						
						}
					}
				}));
		
		// observe the advertising
		mAdvertisingSubscription = Observables.<Void>from(mAdvertisingModel.getObservable())
		.observeOn(UiThreadScheduler.instance)
		.subscribe(Observers.fromAction(new Action<Void>() {
		
			@Override
			public void invoke(Void v) {
				
				getLogger().info("ContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
				
				// Content with an "Advertising" extension sends ADV_SHOW carrying it; no content
				// sends ADV_HIDE; content without the extension sends no message at all.
				if(mAdvertisingModel.isContentAvailable()){
					ExtendedItem i = mAdvertisingModel.getContent().get(0);

					if(i.Extensions.get("Advertising") != null){
						Message msg = Message.obtain();
						msg.what = HandlerMessages.ADV_SHOW;
						msg.obj = i.Extensions.get("Advertising");
						mSettingsManager.getAdvertisingHandler().sendMessage(msg);
					}						
				}else{
					Message msg = Message.obtain();
					msg.what = HandlerMessages.ADV_HIDE;
					mSettingsManager.getAdvertisingHandler().sendMessage(msg);
				}
					
			}
		}));
		
		// observe the navigation
		mNavigationSubscription = Observables.<Void>from(mNavigationModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void t1) {
					getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
					// Selection is set on the items before visibility notifications go out, so
					// listeners read items already marked.
					setNavigationItems();
					updateBaseContentVisibility();		
					
				}
			}));
		
		
		// Page updates follow the same order as navigation: mark the current item, notify, then
		// update base visibility.
		mPageSubscription = Observables.<Void>from(mPageModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void t1) {
					getLogger().info("DoubleNavContentAdvViewModel mPageSubscription invoke!, behavior = " + behavior);
					setPageItems();
					updateBaseContentVisibility();				
				}
			}));
		
		// Share updates only refresh the share intent; they do not touch visibility.
		mShareSubscription = Observables.<Void>from(mShareModel.getObservable()).
    			observeOn(UiThreadScheduler.instance)
    			.subscribe(Observers.fromAction(new Action<Void>(){

    				@Override
    				public void invoke(Void v) {
    					getLogger().info(DoubleNavContentAdvViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
    					afterLoadingShare();
    				}          			
    	 }));
		
		// Last step of construction, taken once every subscription is attached; the returned
		// handle is released in dispose.
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		setRefreshable(true);
	}
	
	
	/**
	 * Selects each navigation item whose first state is "isCurrent" and deselects the rest;
	 * several items can end up selected if several are current. For example States {"isCurrent",
	 * "x"} selects the item, while null or empty States leave itemState as "" and deselect it.
	 * Visibility is notified even when the model is null or empty.
	 */
	protected void setNavigationItems() {

		if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) 
		{
			List<ExtendedItem> navigationItems = mNavigationModel.getContent();		

			for(ExtendedItem item : navigationItems)
			{
				String itemState = "";
				// A null States array or an empty one throws here; the exception is swallowed and
				// the item is treated as not current.
				try{
					itemState = item.States[0];					
				}catch(Exception ex){						
				}				
				
				if("isCurrent".equals(itemState)){
					
					getLogger().info("NavContentAdvViewModel setNavigationItems setting selected item = " + item.Title);
					
					item.setSelected(true);
				
				}else{
					
					item.setSelected(false);			
				}
			}			
		}
		
		updateNavigationVisibility();
	}
	
	/**
	 * Same selection rule as setNavigationItems applied to page items, then the
	 * afterLoadingPageItems hook runs before the page notifications are raised.
	 */
	protected void setPageItems() {

		if (getPageModel() != null && getPageModel().isContentAvailable()) 
		{
			List<ExtendedItem> pageItems = mPageModel.getContent();		

			for(ExtendedItem item : pageItems)
			{
				String itemState = "";
				try{
					itemState = item.States[0];					
				}catch(Exception ex){						
				}				
				
				if("isCurrent".equals(itemState)){
					
					getLogger().info("DoubleNavContentAdvViewModel setPageItems setting selected item = " + item.Title);
					
					item.setSelected(true);
				
				}else{
					
					item.setSelected(false);			
				}
			}			
		}
		
		afterLoadingPageItems();
		
		updatePageVisibility();
	}

	/**
	 * Raises the page notifications, then only logs what getHorizontalPageAvailable reports.
	 */
	private void updatePageVisibility(){
		setHorizontalPageAvailable();
		if(getHorizontalPageAvailable()){
			getLogger().debug("DoubleNavContentAdvViewModel updatePageVisibility page present");		
		}else{
			getLogger().info("DoubleNavContentAdvViewModel updatePageVisibility page NOT present");
		}		
	}
	
	/**
	 * Raises the navigation notifications, then only logs what getHorizontalNavigationAvailable
	 * reports.
	 */
	public void updateNavigationVisibility(){
		setHorizontalNavigationAvailable();
		if(getHorizontalNavigationAvailable()){
			getLogger().debug("NavContentAdvViewModel updateNavigationVisibility navigation present");				
		}else{
			getLogger().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");						
		}		
	}
	
		
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems(){
		
		getLogger().debug("ContentAdvViewModel afterLoadingContentItems");	
		
		// Skipped when no content is available; otherwise the items are copied into a new
		// ArrayList before being handed to updateBaseMenu.
		if(getContentAvailable()){

			ArrayList<ExtendedItem> itemlist = new ArrayList<ExtendedItem>(getContentItems());
			updateBaseMenu(itemlist);
		}
		
	}
	
	
	/**
	 * Empty hook called from setPageItems; subclasses can override it to act on loaded page items.
	 */
	public void afterLoadingPageItems(){	
		//None for now...
	}
	
	
	/**
	 * Runs the base dispose first, then the refresh handle, then the models, then the
	 * subscriptions. Models are nulled, so afterwards the navigation and page getters return null
	 * and getContentItems returns null.
	 */
	@Override
	public void dispose() {
		
		super.dispose();
	
		if(mTdmfRefreshDisposable != null){
			mTdmfRefreshDisposable.dispose();
			mTdmfRefreshDisposable = null;			
		}
		
		if(mContentItemsModel != null) {
			mContentItemsModel.dispose();
			mContentItemsModel = null;
		}
		
		if(mAdvertisingModel != null) {
			mAdvertisingModel.dispose();
			mAdvertisingModel = null;
		}
		
		
		if(mNavigationModel != null) {
			mNavigationModel.dispose();
			mNavigationModel = null;
		}
		
		if(mPageModel != null) {
			mPageModel.dispose();
			mPageModel = null;
		}
		
		
		if(mTrackingItemsModel != null){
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
		
		mPageSubscription.dispose();
		mPageSubscription = null;	
		
        if (mShareModel != null)
        {
            mShareModel.dispose();
            mShareModel = null;
        }
        
        mShareSubscription.dispose();
        mShareSubscription = null;
	}
	
	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}
	
	@Override
	public List<ExtendedItem> getContentItems() {
		// Defaults to no content type and grouped content.
		return getContentItems(null, true);
	}
	
	@Override
	public List<ExtendedItem> getContentItems(String contentType, boolean grouped) {
		
		List<ExtendedItem> result = null;
			
		try{
			if (mContentItemsModel != null) {
				if(mContentItemsModel.isContentAvailable(contentType, grouped)) {
					result = mContentItemsModel.getContent(contentType, grouped);
				}				
			}
			
		}catch(Exception e){
			getLogger().debug("ContentAdvViewModel getContentItems exception = " + e.getMessage());
		}	

		return result;
	}
	

	public BaseModel getContentModel(){
		return mContentItemsModel;
	}
	
	/**
	 * Returns the first navigation item whose first state is "isCurrent", or null; null and empty
	 * States are checked explicitly here rather than caught.
	 */
	public ExtendedItem getCurrentNavigationItem(){
		ExtendedItem ret = null;
		
		if(getNavigationModel() != null){
			for(ExtendedItem item : mNavigationModel.getContent()){
				if(item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0])){
					ret = item;
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Page counterpart of getCurrentNavigationItem: first page item marked "isCurrent", or null.
	 */
	public ExtendedItem getCurrentPageItem(){
		ExtendedItem ret = null;
		
		if(getPageModel() != null){
			for(ExtendedItem item : mPageModel.getContent()){
				if(item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0])){
					ret = item;
					break;
				}
			}
		}
		
		return ret;
	}


	/**
	 * Left empty because content arrives through the content subscription set up in the
	 * constructor.
	 */
	@Override
	public void setContentItems()
	{
		// do nothing, wait for the Observers.
	}
	
	/**
	 * Returns true whenever the last state is LOADING, even with no navigation content; otherwise
	 * it reflects whether the navigation model has content, and false once that model is gone.
	 */
	public boolean getHorizontalNavigationAvailable()
	{
		
		if(getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
		{
			// forced to horizontal navigation if Loading
			return true;			
		}

		if(getNavigationModel() != null)
		{
			return mNavigationModel.isContentAvailable();
		}
		
		return false;
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() 
	{
		return getGroupedContentItems(null, true);
	}
	
	/**
	 * Passes the arguments straight to the content model's grouped content.
	 */
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String contentType, boolean grouped) 
	{
		return mContentItemsModel.getGroupedContent(contentType, grouped);
	}
	

	@Override
	public ArrayList<Object> getInlineGroupedContentItems()
	{
		return getInlineGroupedContentItems(null, true);
	}
	
	/**
	 * Passes the arguments straight to the content model's inline grouped content.
	 */
	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String contentType, boolean grouped)
	{
		return mContentItemsModel.getInlineGroupedContent(contentType, grouped);
	}
	
	
	/**
	 * Returns null when the navigation model is gone, for example after dispose.
	 */
	public List<ExtendedItem> getNavigationItems()
	{
		if(getNavigationModel() != null)
		{
			return mNavigationModel.getContent();			
		}

		return null;		
	}
	
	public BaseModel getNavigationModel()
	{
		return mNavigationModel;
	}
	
	
	/**
	 * Returns null when the page model is gone, for example after dispose.
	 */
	public List<ExtendedItem> getPageItems()
	{
		if(getPageModel() != null)
		{
			return mPageModel.getContent();			
		}
		return null;	
	}
	
	public BaseModel getPageModel()
	{
		return mPageModel;
	}
	
	
	/**
	 * The title is set only when the last behaviour loaded differs from the settings fragment
	 * behaviour; when the settings fragment was the last one loaded, the current title is left as
	 * it is.
	 */
	@Override
	public void setTitleFromBaseModel(){
		
		if(getTitleBaseModel() != null){
		
			String currentBehaviour = mSettingsManager.getFragmentFactory().getLastBehaviourLoaded();
			
			String settingsBehaviour = mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour();
			
			if(!currentBehaviour.equals(settingsBehaviour)){
				
				getLogger().info("ContentAdvViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
	
				setTitle(getTitleBaseModel().getTitleFromContent());
			}	
		}
	}
	
	/**
	 * Only raises the two property names; listeners then call getNavigationItems and
	 * getHorizontalNavigationAvailable to read the values.
	 */
	public void setHorizontalNavigationAvailable()
	{
		raisePropertyChanged("NavigationItems");	
		raisePropertyChanged("HorizontalNavigationAvailable");				
	}
	
	/**
	 * Only raises the two property names; listeners then call getPageItems and
	 * getHorizontalPageAvailable to read the values.
	 */
	public void setHorizontalPageAvailable()
	{
		raisePropertyChanged("PageItems");	
		raisePropertyChanged("HorizontalPageAvailable");				
	}


	/**
	 * Returns true whenever the last state is LOADING; otherwise it reflects whether the page
	 * model has content, and false once that model is gone.
	 */
	public boolean getHorizontalPageAvailable() 
	{
		if(getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
		{
			// forced to horizontal page if Loading
			return true;			
		}

		
		if(getPageModel() != null)
		{
			return mPageModel.isContentAvailable();
		}

		
		return false;
	}

	/**
	 * Passes the first share item to setShareIntent, or null when the share model is gone or its
	 * list is null or empty, so a missing share item still updates the intent.
	 */
	@Override
	public void afterLoadingShare()
	{		
		ExtendedItem shareInfo = null;
		if (mShareModel != null)
		{
			List<ExtendedItem> list = mShareModel.getContent(); 
			if (list != null && list.size() > 0) shareInfo = list.get(0);
		}
		mSettingsManager.setShareIntent(shareInfo);
	}
	
}
