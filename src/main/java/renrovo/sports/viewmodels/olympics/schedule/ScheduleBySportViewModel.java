/*
 * A view model for a schedule screen. It takes one message stream for a behavior and sub-behavior
 * pair and reads six named sections of it through separate item models: content, tracking,
 * advertising, share, navigation and tournament. Each model's observable is observed on the UI
 * thread. Updates rebuild the menu and set visibility and the title, send tracking and advertising
 * messages to handlers, set the share intent, and mark the current item in the navigation and
 * tournament lists. Video behaviors read video-specific sections, and they filter content by
 * "hasVideo". The constructor wires everything and then requests a refresh; dispose releases every
 * model and subscription and sets their fields to null.
 */
package renrovo.sports.viewmodels.olympics.schedule;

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

public class ScheduleBySportViewModel extends BaseViewModel implements IHasPullToRefresh
{
	/**
	 * Shared source for every ItemsBaseModel built in the constructor; each model reads one named
	 * section of the same stream.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private SettingsManager mSettingsManager;
	/**
	 * Raw behavior argument; isVideoBehaviour compares it against three fixed names.
	 */
	private String mBehavior;
	private ItemsBaseModel mContentItemsModel;
	private IDisposable mContentSubscription;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Handle from refreshForBehaviour; it is the first thing released in dispose.
	 */
	private IDisposable mTdmfRefreshDisposable;
	private IDisposable mTrackingSubscription;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mTdmfSubscription;
	private ItemsBaseModel mShareModel;
	private IDisposable mShareSubscription;
	private ItemsBaseModel mNavigationModel;
	private IDisposable mNavigationSubscription;
	private ItemsBaseModel mTournamentModel;
	private IDisposable mTournamentSubscription;
	private Context context;
	
	/**
	 * Each model is created before its observable is subscribed to. The refresh request is issued
	 * only after all six model subscriptions and the base subscription are in place.
	 */
	public ScheduleBySportViewModel(SettingsManager settingsManager, final String behavior, String subBehavior, Context context)
	{
		super(settingsManager, behavior, subBehavior);
		
		mSettingsManager = settingsManager;
		mBehavior = behavior;
		this.context = context;
		
		setLogger(settingsManager.getLogger());		
		
		// The retriever hands back an observable scoped to this behavior and sub-behavior pair.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, subBehavior);
		
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		
		// Content visibility follows the content model in both modes; only the title source
		// differs below.
		setBaseVisibilityModel(mContentItemsModel);
		
		// In video mode, navigation and tournament read the "navigationVideo" and
		// "tournamentVideo" sections, and the title comes from the navigation model instead of the
		// content model.
		if(!isVideoBehaviour())
		{
			mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
			mTournamentModel = new ItemsBaseModel(mTdmfObservable, "tournament", getLogger());
			setTitleBaseModel(mContentItemsModel);
		}
		else
		{
			mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigationVideo", getLogger());
			mTournamentModel = new ItemsBaseModel(mTdmfObservable, "tournamentVideo", getLogger());
			setTitleBaseModel(mNavigationModel);
		}
		
		// subscribeToTDMF is inherited; the handle is kept only so dispose can release it.
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		
		// On each content update, pull-to-refresh is completed and the menu rebuilt, then
		// visibility and title are refreshed. observeOn(UiThreadScheduler.instance) runs each
		// handler on the UI thread.
		mContentSubscription = 
				Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() 
				{
					@Override
					public void invoke(Void value) 
					{
						getLogger().info("ScheduleBySportViewModel mContentSubscription invoke!, behavior = " + behavior);
						
						afterLoadingContentItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));

		mTrackingSubscription = 
				Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() 
				{
					@Override
					public void invoke(Void value) 
					{
						// Only the first tracking item is inspected. A message goes to the stat
						// logging handler only when that item carries a "Tracking" extension.
						if(mTrackingItemsModel.isContentAvailable())
						{							
							ExtendedItem trackingItem = mTrackingItemsModel.getContent().get(0);
							if(trackingItem.Extensions.get("Tracking") != null)
							{
								Message msg = Message.obtain();
						        msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
						        msg.obj = trackingItem.Extensions.get("Tracking");
						        mSettingsManager.getStatLoggingHandler().sendMessage(msg);
							}
						}
					}
				}));

		mAdvertisingSubscription = 
				Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() 
				{
					@Override
					public void invoke(Void value) 
					{
						getLogger().info("ScheduleBySportViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
						// If content exists but its first item has no "Advertising" extension, no
						// message is sent, neither show nor hide.
						if(mAdvertisingModel.isContentAvailable())
						{							
							ExtendedItem advertisingItem = mAdvertisingModel.getContent().get(0);
							if(advertisingItem.Extensions.get("Advertising") != null)
							{
								Message msg = Message.obtain();
						        msg.what = HandlerMessages.ADV_SHOW;
						        msg.obj = advertisingItem.Extensions.get("Advertising");
						        mSettingsManager.getAdvertisingHandler().sendMessage(msg);
							}
						}
						else
						{
							// No advertising content: ask the handler to hide it
							Message msg = Message.obtain();
					        msg.what = HandlerMessages.ADV_HIDE;
					        mSettingsManager.getAdvertisingHandler().sendMessage(msg);
						}
					}
				}));
		
		mShareSubscription = 
				Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() 
				{
					@Override
					public void invoke(Void value) 
					{
						getLogger().info(ScheduleBySportViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
						afterLoadingShare();
					}
				}));
		
		// Navigation updates reset the selection flags, then repeat the visibility and title
		// steps, because in video mode the navigation model is the title source.
		mNavigationSubscription = 
				Observables.from(mNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() 
				{
					@Override
					public void invoke(Void value) 
					{
						getLogger().info("ScheduleBySportViewModel mNavigationSubscription invoke!, behavior = " + behavior);
						setNavigationItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));
		
		// Tournament updates touch only the tournament selection flags and tournament visibility;
		// the title and content visibility are left as they are.
		mTournamentSubscription = 
				Observables.from(mTournamentModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() 
				{
					@Override
					public void invoke(Void value) 
					{
						getLogger().info("ScheduleBySportViewModel mNavigationSubscription invoke!, behavior = " + behavior);
						setTournamentItems();
					}
				}));
		
		// The refresh uses the inherited getViewModelBehavior(), not the raw behavior argument.
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		setRefreshable(true);
	}
	
	/**
	 * True only for an exact match with one of the three names; a null behavior gives false.
	 */
	private boolean isVideoBehaviour()
	{
		if(mBehavior != null && (mBehavior.equals("isVideoByDay") || mBehavior.equals("isVideoBySport") || mBehavior.equals("isVideoByTournament")))
			return true;
		else
			return false;
	}
	
    @SuppressLint("DefaultLocale")
	public void afterLoadingContentItems()
    {
		getLogger().debug("ScheduleBySportViewModel afterLoadingContentItems");

		// The attacher stays null until setPullToRefreshAttacher is called, and in that case
		// stopping the spinner is skipped.
		if(mPullToRefreshAttacher != null)
        {
        	mPullToRefreshAttacher.setRefreshComplete();
        }

		if(getContentAvailable())
    	{
    		// updateBaseMenu receives a fresh ArrayList copy of getContentItems(); in video mode
    		// that list holds only "hasVideo" items.
    		updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
		}
    }
	
    @Override
	public void afterLoadingShare()
    {
		// When the share model is null, empty or has null content, setShareIntent receives null.
		// For example, a content size of 0 sends null.
		ExtendedItem shareItem = null;
		
		if(mShareModel != null && mShareModel.getContent() != null && mShareModel.getContent().size() > 0)
			shareItem = mShareModel.getContent().get(0);
		
		mSettingsManager.setShareIntent(shareItem);
    }

	public boolean canOpenCalendar(ExtendedItem item)
	{
		// The item must not be null, because its Title is read before the behavior check.
		getLogger().info("ScheduleBySportViewModel canOpenCalendar item = " + item.Title + ", behaviors = " + item.Behaviors);
		return item.hasBehavior("addToCalendar");
	}
	
	public boolean canSelectItem(ExtendedItem item)
	{
		// Every item is selectable unless it carries the "isNotClickable" behavior.
		if(item.hasBehavior("isNotClickable"))
			return false;
		else
			return true;
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem item)
	{
		return true;
	}	
	
	@Override
	public void dispose()
	{
		// The base class is disposed first. The item models follow, then the subscriptions.
		super.dispose();
		getLogger().debug("ScheduleBySportViewModel dispose");

		if(mTdmfRefreshDisposable != null)
		{
			mTdmfRefreshDisposable.dispose();
			mTdmfRefreshDisposable = null;
		}
		if(mContentItemsModel != null)
		{
			mContentItemsModel.dispose();
			mContentItemsModel = null;
		}
		if(mAdvertisingModel != null)
		{
			mAdvertisingModel.dispose();
			mAdvertisingModel = null;
		}
		if(mNavigationModel != null)
		{
			mNavigationModel.dispose();
			mNavigationModel = null;
		}
		if(mTournamentModel != null)
		{
			mTournamentModel.dispose();
			mTournamentModel = null;
		}
		if(mTrackingItemsModel != null)
		{
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		
		// Unlike the models, these subscriptions are disposed without null checks. This relies on
		// the constructor having set each one; after this call each field is null.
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

		mTournamentSubscription.dispose();
		mTournamentSubscription = null;

		if(mShareModel != null)
		{
			mShareModel.dispose();
			mShareModel = null;
		}
		
		mShareSubscription.dispose();
		mShareSubscription = null;
	}
	
	public void doOpenCalendar(ExtendedItem item)
	{
		getLogger().info("ScheduleBySportViewModel doOpenCalendar item = " + item.Title + ", url = " + item.Url);

		// Opening the calendar goes through the item executor's long-click path rather than its
		// click path.
		mSettingsManager.getItemExecutor().executeLongClick(item);
	}
	
	public void doSelectItem(ExtendedItem item)
	{
		// The item is marked in the base menu before the click runs with this view model's
		// behavior.
		selectItemInBaseMenu(item);
		
		mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());
	}
	
	public void doSelectItemInNavigation(ExtendedItem item)
	{
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}
	
	public BaseModel getAdvertisingModel()
	{
		return mAdvertisingModel;
	}

	@Override
	public List<ExtendedItem> getContentItems()
	{
		// Video mode keeps only items matching "hasVideo"; both modes pass descending as true.
		if(!isVideoBehaviour())
			return getContentItems(null, true);
		else
			return getContentItems("hasVideo", true);
	}

	@Override
	public List<ExtendedItem> getContentItems(String filter, boolean descending)
	{
		try
		{
			// Returns null when the model has been disposed, when nothing matches the filter, or
			// when the model throws. Callers must accept null.
			return (mContentItemsModel != null && (mContentItemsModel.isContentAvailable(filter, descending))) ? mContentItemsModel.getContent(filter, descending) : null; 
		}
		catch(Exception e)
		{
			getLogger().debug("ScheduleBySportViewModel getContentItems exception = " + e.getMessage());
			return null;
		}
	}
	
	public BaseModel getContentModel()
	{
		return mContentItemsModel;
	}
	
	public ExtendedItem getCurrentNavigationItem()
	{
		// Returns the first navigation item with state "isCurrent", or null when there is none or
		// no navigation model.
		if(getNavigationModel() != null)
		{
			for(ExtendedItem item : mNavigationModel.getContent())
			{
				if(item.hasState("isCurrent"))
				{
					return item;
				}
			}
		}
		
		return null;
	}
	
	public ExtendedItem getCurrentTournamentItem()
	{
		if(getTournamentModel() != null)
		{
			for(ExtendedItem item : mTournamentModel.getContent())
			{
				if(item.hasState("isCurrent"))
				{
					return item;
				}
			}
		}
		
		return null;
	}
	

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems()
	{
		return getGroupedContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String filter, boolean descending)
	{
		// No null check here, unlike getContentItems, so this needs the content model to exist.
		return mContentItemsModel.getGroupedContent(filter, descending);
	}
	
	public boolean getHorizontalNavigationAvailable()
	{
		// While the last state is LOADING this reports true whatever the content. Otherwise it
		// reports whether navigation content exists.
		if(getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
			return true;
		else if(getNavigationModel() != null)
			return mNavigationModel.isContentAvailable();
		else
			return false;
	}
	
	public boolean getHorizontalTournamentAvailable()
	{
		if(getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
			return true;
		else if(getTournamentModel() != null)
			return mTournamentModel.isContentAvailable();
		else
			return false;
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems()
	{
		if(!isVideoBehaviour())
			return getInlineGroupedContentItems(null, true);
		else
			return getInlineGroupedContentItems("hasVideo", true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String filter, boolean descending)
	{
		return mContentItemsModel.getInlineGroupedContent(filter, descending);
	}
	
	public List<ExtendedItem> getNavigationItems()
	{
		if(getNavigationModel() != null)
			return mNavigationModel.getContent();
		else
			return null;
	}
	
	public BaseModel getNavigationModel()
	{
		return mNavigationModel;
	}

	@Override
	public boolean getShowNoContentAlert()
	{
		// Outside video mode this checks the visibility model, which is the content model. In
		// video mode it checks the filtered inline list, so content with no "hasVideo" items still
		// shows the alert.
		if(!isVideoBehaviour())
		{
			return !getBaseVisibilityModel().isContentAvailable();
		}
		else
		{
			return getInlineGroupedContentItems().isEmpty();
		}
	}
	
	public boolean getTournamentAvailable()
	{
		return (getTournamentModel() != null && getTournamentModel().isContentAvailable());
	}
	
	public List<ExtendedItem> getTournamentItems()
	{
		if(getTournamentModel() != null)
			return mTournamentModel.getContent();
		else
			return null;
	}
	
	public BaseModel getTournamentModel()
	{
		return mTournamentModel;
	}
	
	/**
	 * Intentionally empty; content is rebuilt from the content subscription instead.
	 */
	@Override
	public void setContentItems()
	{
	}
	
	public void setHorizontalNavigationAvailable()
	{
		// The property names match the getters without their "get" prefix: NavigationItems and
		// HorizontalNavigationAvailable.
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	public void setHorizontalTournamentAvailable()
	{
		raisePropertyChanged("TournamentItems");
		raisePropertyChanged("HorizontalTournamentAvailable");
		raisePropertyChanged("TournamentAvailable");
	}
	
	/**
	 * Every item's flag is rewritten, so only items with state "isCurrent" stay selected. For
	 * example, three items with the second one current become false, true, false. Visibility is
	 * updated even when there is no content.
	 */
	protected void setNavigationItems()
	{
		if(getNavigationModel() != null)
		{
			if(getNavigationModel().isContentAvailable())
			{
				for(ExtendedItem i : mNavigationModel.getContent())
				{
					if(i.hasState("isCurrent"))
					{
						getLogger().info("ScheduleBySportViewModel setNavigationItems setting selected item = " + i.Title);
						i.setSelected(true);
					}
					else
					{
						i.setSelected(false);
					}
				}
			}
		}

		updateNavigationVisibility();
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher)
	{
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}
	
	@Override
	public void setTitleFromBaseModel()
	{
		// The title is set only when the last loaded fragment behaviour differs from the settings
		// fragment behaviour from general settings.
		if(getTitleBaseModel() != null && !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour()))
		{
			getLogger().info("ScheduleBySportViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
			setTitle(getTitleBaseModel().getTitleFromContent());
		}
	}
	
	/**
	 * Same pass as setNavigationItems, applied to the tournament list.
	 */
	protected void setTournamentItems()
	{
		if(getTournamentModel() != null)
		{
			if(getTournamentModel().isContentAvailable())
			{
				for(ExtendedItem i : mTournamentModel.getContent())
				{
					if(i.hasState("isCurrent"))
					{
						getLogger().info("ScheduleBySportViewModel setTournamentItems setting selected item = " + i.Title);
						i.setSelected(true);
					}
					else
					{
						i.setSelected(false);
					}
				}
			}
		}
		
		updateTournamentVisibility();
	}
    
	/**
	 * Change notifications are raised first; the availability check afterwards only decides which
	 * log line is written.
	 */
	public void updateNavigationVisibility()
	{
		setHorizontalNavigationAvailable();
		
		if(getHorizontalNavigationAvailable())
		{
			getLogger().debug("ScheduleBySportViewModel updateNavigationVisibility navigation present");
		}
		else
		{
			getLogger().info("ScheduleBySportViewModel updateNavigationVisibility navigation NOT present");
		}
	}
	
	/**
	 * Raises the three tournament property changes, then only logs whether the tournament bar is
	 * available.
	 */
	public void updateTournamentVisibility()
	{
		setHorizontalTournamentAvailable();
		
		if(getHorizontalTournamentAvailable())
		{
			getLogger().debug("ScheduleBySportViewModel updateTournamentVisibility navigation present");
		}
		else
		{
			getLogger().info("ScheduleBySportViewModel updateTournamentVisibility navigation NOT present");
		}
	}
}
