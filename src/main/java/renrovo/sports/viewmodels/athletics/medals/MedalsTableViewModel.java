/*
 * Drives a medals-table screen from one TDMF message stream, picked by behaviour and id filter.
 * The constructor builds six item models over that stream, each labelled with a different string,
 * and subscribes to each on the UI thread scheduler. Content updates rebuild the menu, visibility
 * and title. Tracking and advertising updates forward the first item's extension to a handler.
 * Progress bar, share and infographic updates refresh their own state or views. dispose releases
 * the refresh handle, the models and the subscriptions, and leaves the model fields null.
 */
package renrovo.sports.viewmodels.athletics.medals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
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

public class MedalsTableViewModel extends BaseViewModel implements ILoggable, IHasPullToRefresh {
	
	/**
	 * Each ItemsBaseModel is paired with the IDisposable of the constructor subscription that
	 * reacts to it, and dispose releases both.
	 */
	private ItemsBaseModel 			mAdvertisingModel;
	private IDisposable				mAdvertisingSubscription; 
	private ItemsBaseModel 			mContentItemsModel;
	private IDisposable				mContentSubscription; 
	private ItemsBaseModel 			mTrackingItemsModel;
	private IDisposable				mTrackingSubscription;	
	private ItemsBaseModel 			mProgressBarModel;
	private IDisposable				mProgressBarSubscription;
	private ItemsBaseModel 			mInfographicModel;
	private IDisposable				mInfographicSubscription;
	private ItemsBaseModel			mShareModel;
	private IDisposable				mShareSubscription;
	
	/**
	 * One stream is shared by all six item models, and the base class also subscribes to it
	 * directly through subscribeToTDMF.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private IDisposable mTdmfSubscription;
	
	private SettingsManager mSettingsManager;
	
	/**
	 * Stays null until the progress bar model first reports content; getProgressBarAvailable is
	 * derived from it.
	 */
	private ExtendedItem progressBarItem = null;
	
	/**
	 * Kept only so dispose can cancel the refresh started at construction.
	 */
	private IDisposable mTdmfRefreshDisposable;
	/**
	 * Supplied by the host and may stay null, so afterLoadingContentItems checks it before ending
	 * the refresh animation.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	/**
	 * A view id for the infographic WebView, -1 until set; afterLoadingInfographic acts only for
	 * ids above 1, so the default skips it.
	 */
	private int infographicResourceId = -1;
	
	public void setInfographicResourceId(int infographicResourceId) {
		this.infographicResourceId = infographicResourceId;
	}	

	/**
	 * A view id for the medals list, -1 until set, in which case the padding change in
	 * afterLoadingInfographic is skipped.
	 */
	private int list_medal_tableResourceId = -1;
	
	public void setList_medal_tableResourceId(int list_medal_tableResourceId) {
		this.list_medal_tableResourceId = list_medal_tableResourceId;
	}

	public MedalsTableViewModel(SettingsManager settingsManager,String viewModelBehavior,
			String idFilter, Context context)
	{
		super(settingsManager, viewModelBehavior, idFilter);
		this.mSettingsManager = settingsManager;
		
		this.setLogger(this.mSettingsManager.getLogger());
		
		// The stream must exist before the models below are built, since each one is constructed
		// over it.
		this.mTdmfObservable = this.mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(viewModelBehavior, idFilter);

		this.mContentItemsModel = new ItemsBaseModel(this.mTdmfObservable, "content",getLogger());
		
		this.mAdvertisingModel = new ItemsBaseModel(this.mTdmfObservable, "advertising",getLogger());
		
		this.mTrackingItemsModel = new ItemsBaseModel(this.mTdmfObservable, "tracking",getLogger());
		
		this.mProgressBarModel = new ItemsBaseModel(this.mTdmfObservable, "progressBar",getLogger());

		this.mShareModel = new ItemsBaseModel(this.mTdmfObservable, "share",getLogger());
		
		this.mInfographicModel = new ItemsBaseModel(this.mTdmfObservable, "infographic",getLogger());
		
		// The content model feeds both base visibility and the title, so one content update drives
		// menu, visibility and title together.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);
		
		// The handle is kept so dispose can unsubscribe from the raw stream.
		this.mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		
		// Handlers run on the UI thread scheduler because they touch menus, views and the title.
		mContentSubscription = Observables.from(mContentItemsModel.getObservable()). 
				observeOn(UiThreadScheduler.instance).
				subscribe(Observers.fromAction(new Action<Void>(){

					@Override
					public void invoke(Void arg0) {
						getLogger().info(MedalsTableViewModel.class.getSimpleName() + " mContentSubscription invoke!");
						// The menu is rebuilt before visibility and title are recomputed from the
						// same content.
						afterLoadingContentItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}					
				}));
		
		mTrackingSubscription = Observables.from(		
				mTrackingItemsModel.getObservable()). 
				observeOn(UiThreadScheduler.instance).
				subscribe(Observers.fromAction(new Action<Void>(){
					@Override
					public void invoke(Void arg0) {
						// Only the first tracking item is read, and no message is sent when it has
						// no "Tracking" extension.
						if (mTrackingItemsModel.isContentAvailable())
						{
							ExtendedItem currentItem = mTrackingItemsModel.getContent().get(0);
							if (currentItem.Extensions.get("Tracking") != null){
								// The extension object travels as the Message obj with the
								// STATISTICS_LOGGING_TRACK code to the statistics handler.
								Message message = Message.obtain();
								message.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								message.obj = currentItem.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler().sendMessage(message);
							}
						}
					}					
				}));	
				
		this.mAdvertisingSubscription = Observables.from(this.mAdvertisingModel.getObservable()).
				observeOn(UiThreadScheduler.instance).
				subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						getLogger().info("MedalsTableViewModel mAdvertisingSubscription invoke!");	
						// This uses the same first-item pattern as tracking, sending the
						// "Advertising" extension with ADV_SHOW to the advertising handler.
						if (mAdvertisingModel.isContentAvailable())
						{
							ExtendedItem currentItem = mAdvertisingModel.getContent().get(0);
							
							if (currentItem.Extensions.get("Advertising")!=null){
								
								Message mess = Message.obtain();
								mess.what= HandlerMessages.ADV_SHOW;
								mess.obj = currentItem.Extensions.get("Advertising");
								mSettingsManager.getAdvertisingHandler().sendMessage(mess);								
							}
						}
					}

				}));
		
		this.mProgressBarSubscription = Observables.from(
				this.mProgressBarModel.getObservable()).
				observeOn(UiThreadScheduler.instance).
				subscribe(Observers.fromAction(new Action<Void>(){
					@Override
					public void invoke(Void arg0) {
						getLogger().info(MedalsTableViewModel.class.getSimpleName() + " mProgressBarSubscription invoke!");
						setProgressBarItems();
					}					
				}));	
		
		this.mShareSubscription = Observables.from(this.mShareModel.getObservable()).
				observeOn(UiThreadScheduler.instance).
				subscribe(Observers.fromAction(new Action<Void>(){
					@Override
					public void invoke(Void arg0) {
						getLogger().info(MedalsTableViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + viewModelBehavior);
						
						afterLoadingShare();
					}					
				}));	
		
		this.mInfographicSubscription = Observables.from(this.mInfographicModel.getObservable()).
				observeOn(UiThreadScheduler.instance).
				subscribe(Observers.fromAction(new Action<Void>(){
					@Override
					public void invoke(Void arg0) {
						getLogger().info(MedalsTableViewModel.class.getSimpleName() + " mInfographicModel invoke!");
						
						afterLoadingInfographic();
					}					
				}));	
		
		// A refresh is requested at once, so content arrives without the user pulling to refresh.
		this.mTdmfRefreshDisposable = this.mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(this.getViewModelBehavior());

		setRefreshable(true);
		
		// True on phones and false on tablets; doSelectMedalByCountry passes it to executeClick.
		this.popFromBackstack = !this.mSettingsManager.getSettings().isTablet();
	}
	/**
	 * Set only in the constructor from the tablet setting.
	 */
	boolean popFromBackstack;
	
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug(MedalsTableViewModel.class.getSimpleName() + " afterLoadingContentItems");
		// The menu changes only when content exists, but the refresh indicator is completed either
		// way, so it also stops on an empty result.
		if (getContentAvailable()) {
			updateBaseMenu(getInlineGroupedContentItems());
		}
		if (this.mPullToRefreshAttacher != null)
			this.mPullToRefreshAttacher.setRefreshComplete();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void afterLoadingInfographic() {
		if(infographicResourceId > 1) {
			// The WebView is looked up again from the current view on each update.
			WebView mWebView = (WebView) getView().findViewById(infographicResourceId);
			
			 if(mInfographicModel != null) {
	            List<ExtendedItem> exti = mInfographicModel.getContent();
	            // The first item's Url is loaded with JavaScript and DOM storage enabled, then the
	            // view is shown.
	            if(exti != null && exti.size() > 0) {
	            	String mUrl = exti.get(0).Url;
	            	logger.debug(this.getClass().getSimpleName() + " infographic load mUrl: " + mUrl);
	            	mWebView.getSettings().setJavaScriptEnabled(true);
	            	mWebView.getSettings().setDomStorageEnabled(true);
	            	mWebView.loadUrl(mUrl);
	            	mWebView.setVisibility(View.VISIBLE);
	            }
	            else {
	            	// With no infographic items the WebView is hidden and the list's top padding
	            	// is set to 0, keeping its left, right and bottom padding.
	            	mWebView.setVisibility(View.GONE);
	            	if(list_medal_tableResourceId != -1) {
	            		View list = getView().findViewById(list_medal_tableResourceId);
	            		list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());
	            	}
	            }
	       }
			 else {
            	mWebView.setVisibility(View.GONE);
            	if(list_medal_tableResourceId != -1) {
            		View list = getView().findViewById(list_medal_tableResourceId);
            		list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());
            	}
            }
		}
	}
	
	@Override
	public void afterLoadingShare() {
		// item stays null when the share model is missing or empty, so setShareIntent then
		// receives null.
		ExtendedItem item = null;
		if (mShareModel != null) {			
			List<ExtendedItem> extendedItemList = mShareModel.getContent();
			if (extendedItemList != null)
				if (extendedItemList.size() > 0)
					item = extendedItemList.get(0);
		}
		mSettingsManager.setShareIntent(item);
	}

	public boolean canSelectMedalByCountry(ExtendedItem extendedItem) {
		// Every item is selectable here.
		return true;
	}
	@Override
	public void dispose() {
		// The base class is released first, then the refresh handle, models and subscriptions,
		// each field set to null after disposal.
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
		if (mProgressBarModel != null) {
			mProgressBarModel.dispose();
			mProgressBarModel = null;
		}
		if (mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;			
		}
		// Subscriptions are disposed after their models; dispose is meant to be called once, since
		// the second call would hit null fields.
		mTrackingSubscription.dispose();
		mTrackingSubscription = null;
		mProgressBarSubscription.dispose();
		mProgressBarSubscription = null;
		mTdmfSubscription.dispose();
		mTdmfSubscription = null;
		mAdvertisingSubscription.dispose();
		mAdvertisingSubscription = null;
		mContentSubscription.dispose();
		mContentSubscription = null;
		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}
		mShareSubscription.dispose();
		mShareSubscription = null;
		if (mInfographicModel != null) {
			mInfographicModel.dispose();
			mInfographicModel= null;
		}
		mInfographicSubscription.dispose();
		mInfographicSubscription = null;
	}
	
	public void doSelectMedalByCountry(ExtendedItem extendedItem) {
		// On tablets the tapped country is also selected in the base menu; on both layouts the
		// click runs, with popFromBackstack decided at construction.
		if (this.mSettingsManager.getSettings().isTablet()) {
			this.selectItemInBaseMenu(extendedItem);
		}
		mSettingsManager.getItemExecutor().executeClick(extendedItem, popFromBackstack, true);
	}
	

	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// A null filter with ignoreLimit true asks for all content.
		return getContentItems(null,true);
	}

	@Override
	public List<ExtendedItem> getContentItems(String filter, boolean ignoreLimit) {
		 // This returns null, not an empty list, when the model is gone, has no content for the
		 // filter, or throws; a thrown exception is only logged at debug level.
		 try{
			 return mContentItemsModel != null && mContentItemsModel.isContentAvailable(filter,ignoreLimit) ?
					 mContentItemsModel.getContent(filter,ignoreLimit) : null;
				} catch (Exception e){
					getLogger().debug(MedalsTableViewModel.class.getSimpleName() + " getContentItems exception = " + e.getMessage());
					return null;
				}
	}

	public BaseModel getContentModel() {
		return mContentItemsModel;
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(){
		// This uses the same defaults as getContentItems: no filter and no limit.
		return getGroupedContentItems(null,true);
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String filter, boolean ignoreLimit){
			// Grouping is delegated to the content model for the given filter and limit.
			return mContentItemsModel.getGroupedContent(filter,ignoreLimit);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		// This is the flat grouped list that afterLoadingContentItems hands to updateBaseMenu.
		return getInlineGroupedContentItems(null,true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String filter, boolean ignoreLimit) {
		return mContentItemsModel.getInlineGroupedContent(filter,ignoreLimit);
	}
	
	public boolean getMedalsSeekingEnabled(){
		// Seeking is reported as off in every case.
		return false;
	}

	public boolean getProgressBarAvailable() {
		// This becomes true after the first progress bar emission with content and stays true,
		// since progressBarItem is never cleared.
		return progressBarItem != null ? true : false;
	}

	public ExtendedItem getProgressBarItem() {
		return this.progressBarItem;
	}

	public BaseModel getProgressBarModel() {
		return mProgressBarModel;
	}

	@Override
	public void setContentItems() {

	}

	@Override
	public void setLogger(ILogger logger)
	{
		super.setLogger(logger);
	}

	public void setMedalsSeekingEnabled(boolean value){
		// The value argument is not stored; only the "SeekingEnabled" change notification is
		// raised.
		this.raisePropertyChanged("SeekingEnabled");
	}

	protected void setProgressBarItems() {
		 // When the model has no content, progressBarItem keeps its previous value.
		 if(getProgressBarModel() != null && getProgressBarModel().isContentAvailable())
		 {
			 this.progressBarItem =  mProgressBarModel.getContent().get(0);
			 getLogger().info(getClass().getSimpleName() + " setProgressBarItems title = " + progressBarItem.Title);
		 }
				 
			// Both notifications fire on every emission, even when the item did not change, so
			// bound views re-read ProgressBarItem and ProgressBarAvailable.
			raisePropertyChanged("ProgressBarItem"); 
			raisePropertyChanged("ProgressBarAvailable");
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		this.mPullToRefreshAttacher = pullToRefreshAttacher;
	}
	
	@Override
	public void setTitleFromBaseModel() {
		// The title changes only when the last behaviour loaded differs from the settings-fragment
		// behaviour. For example, if the settings screen was loaded last, a content update leaves
		// its title in place.
		if(getTitleBaseModel() != null && !this.mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(this.mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
			getLogger().info(getClass().getSimpleName() + " setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
			setTitle(getTitleBaseModel().getTitleFromContent());
		}
		
	}
}
