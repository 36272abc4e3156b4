/*
 * Splits one TDMF message stream for a behavior and view into four item models keyed "content",
 * "advertising", "tracking" and "share", and reacts to each on the UI thread. Content updates
 * rebuild the menu, visibility and title. Tracking and advertising updates post Android Messages
 * to handlers taken from the settings manager, and share updates set the share intent. The
 * constructor builds every model and subscription before it asks the retriever to refresh the
 * behavior. dispose releases the refresh, the models and the subscriptions.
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

public class ContentAdvViewModel
  extends BaseViewModel
{
  /**
   * Kept for the stat logging and advertising handlers, the fragment factory, the general settings
   * and the share intent used after construction.
   */
  private SettingsManager mSettingsManager;
  private ItemsBaseModel mContentItemsModel;
  private ItemsBaseModel mAdvertisingModel;
  private ItemsBaseModel mTrackingItemsModel;
  private ItemsBaseModel mShareModel;
  /**
   * Each subscription below is created in the constructor and released in dispose.
   */
  private IDisposable mContentSubscription;
  private IDisposable mAdvertisingSubscription;
  private IDisposable mTrackingSubscription;
  private IDisposable mShareSubscription;
  private IDisposable mTdmfRefreshDisposable;
  private IDisposable mTdmfSubscription;
  protected Observable<ExtendedTDMFMessage> mTdmfObservable;

  public ContentAdvViewModel(SettingsManager settingsManager, final String behavior, String view, Context context)
  {
    super(settingsManager, behavior, view);
    this.mSettingsManager = settingsManager;
	setLogger(mSettingsManager.getLogger());
    // A single observable is shared by all four models, which differ only in the section key
    // string they are built with.
    this.mTdmfObservable = this.mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, view);
    this.mContentItemsModel = new ItemsBaseModel(this.mTdmfObservable, "content", getLogger());
    this.mAdvertisingModel = new ItemsBaseModel(this.mTdmfObservable, "advertising", getLogger());
    this.mTrackingItemsModel = new ItemsBaseModel(this.mTdmfObservable, "tracking", getLogger());
    this.mShareModel = new ItemsBaseModel(this.mTdmfObservable, "share", getLogger());
    // The content model also backs base visibility and the title, so content updates drive
    // setTitleFromBaseModel.
    setBaseVisibilityModel(this.mContentItemsModel);
    setTitleBaseModel(this.mContentItemsModel);
    this.mTdmfSubscription = subscribeToTDMF(this.mTdmfObservable);

    // On each content update, the menu is rebuilt first, then visibility, then the title, all on
    // the UI thread.
    this.mContentSubscription = Observables.
      from(this.mContentItemsModel.getObservable()).
      observeOn(UiThreadScheduler.instance).
      subscribe(Observers.fromAction(new Action<Void>()
      {
        public void invoke(Void v)
        {  	
          getLogger().info("ContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
		  
          afterLoadingContentItems();          
          updateBaseContentVisibility();
          setTitleFromBaseModel();
        }
      }));

    this.mTrackingSubscription = Observables.
      from(this.mTrackingItemsModel.getObservable()).
      observeOn(UiThreadScheduler.instance).
      subscribe(Observers.fromAction(new Action<Void>()
      {
        public void invoke(Void v)
        {
          // Only the first tracking item is inspected; if no tracking content is available,
          // nothing is sent.
          if (ContentAdvViewModel.this.mTrackingItemsModel.isContentAvailable())
          {
            ExtendedItem eItem = ContentAdvViewModel.this.mTrackingItemsModel.getContent().get(0);
            if (eItem.Extensions.get("Tracking") != null)
            {
              // hand the tracking extension to the stat logging handler
              Message msg = Message.obtain();
              msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
              msg.obj = eItem.Extensions.get("Tracking");
              mSettingsManager.getStatLoggingHandler().sendMessage(msg);
            }
          }
        }
      }));

    this.mAdvertisingSubscription = Observables.
      from(this.mAdvertisingModel.getObservable()).
      observeOn(UiThreadScheduler.instance).
      subscribe(Observers.fromAction(new Action<Void>()
      {
        public void invoke(Void v)
        {
          getLogger().info("ContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
          Message msg;
          // With content present but no "Advertising" extension on the first item, neither
          // ADV_SHOW nor ADV_HIDE is sent, so the handler keeps its previous state.
          if (ContentAdvViewModel.this.mAdvertisingModel.isContentAvailable())
          {
            ExtendedItem eItem = ContentAdvViewModel.this.mAdvertisingModel.getContent().get(0);
            if (eItem.Extensions.get("Advertising") != null)
            {
              msg = Message.obtain();
              msg.what = HandlerMessages.ADV_SHOW;
              msg.obj = eItem.Extensions.get("Advertising");
              ContentAdvViewModel.this.mSettingsManager.getAdvertisingHandler().sendMessage(msg);
            }
          }
          else
          {
            // no advertising content for this behavior
            msg = Message.obtain();
            msg.what = HandlerMessages.ADV_HIDE;
            ContentAdvViewModel.this.mSettingsManager.getAdvertisingHandler().sendMessage(msg);
          }
        }
      }));

    this.mShareSubscription = Observables
      .from(mShareModel.getObservable())
      .observeOn(UiThreadScheduler.instance)
      .subscribe(Observers.fromAction(new Action<Void>()
	  {  
      public void invoke(Void v)
      {    
        getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
        afterLoadingShare();
      }
      }));

    // The refresh is requested only after every subscription is in place; its disposable is
    // released first in dispose.
    this.mTdmfRefreshDisposable = this.mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
    
    setRefreshable(true);
  }

  @SuppressLint("DefaultLocale")
public void afterLoadingContentItems()
  {
    getLogger().debug("ContentAdvViewModel afterLoadingContentItems");
    // The items are copied into a new list before being passed to updateBaseMenu, so the menu does
    // not hold the list returned by the model.
    if (getContentAvailable())
    {
      List<ExtendedItem> menuItems = new ArrayList<ExtendedItem>(getContentItems());
      updateBaseMenu(menuItems);
    }
  }

  public void afterLoadingShare()
  {
    ExtendedItem shareableItem = null;
    // A disposed model, null content or an empty list all leave shareableItem null, and
    // setShareIntent is then called with null.
    if ((this.mShareModel != null) && (this.mShareModel.getContent() != null) && (this.mShareModel.getContent().size() > 0)) {
      shareableItem = this.mShareModel.getContent().get(0);
    }
    this.mSettingsManager.setShareIntent(shareableItem);
  }

  public void dispose()
  {
    // Base disposal runs first. The models are null-checked, but the subscriptions are disposed
    // without checks because the constructor always assigns them.
    super.dispose();
    if (this.mTdmfRefreshDisposable != null)
    {
      this.mTdmfRefreshDisposable.dispose();
      this.mTdmfRefreshDisposable = null;
    }
    if (this.mContentItemsModel != null)
    {
      this.mContentItemsModel.dispose();
      this.mContentItemsModel = null;
    }
    if (this.mAdvertisingModel != null)
    {
      this.mAdvertisingModel.dispose();
      this.mAdvertisingModel = null;
    }
    if (this.mTrackingItemsModel != null)
    {
      this.mTrackingItemsModel.dispose();
      this.mTrackingItemsModel = null;
    }
    this.mTrackingSubscription.dispose();
    this.mTrackingSubscription = null;
    this.mTdmfSubscription.dispose();
    this.mTdmfSubscription = null;
    this.mAdvertisingSubscription.dispose();
    this.mAdvertisingSubscription = null;
    this.mContentSubscription.dispose();
    this.mContentSubscription = null;
    if (this.mShareModel != null)
    {
      this.mShareModel.dispose();
      this.mShareModel = null;
    }
    this.mShareSubscription.dispose();
    this.mShareSubscription = null;
  }

  public BaseModel getAdvertisingModel()
  {
    return this.mAdvertisingModel;
  }

  public List<ExtendedItem> getContentItems()
  {
    // Delegates with a null category and withSubCategory set to true.
    return getContentItems(null, true);
  }

  public List<ExtendedItem> getContentItems(String category, boolean withSubCategory)
  {
    try
    {
      // Returns null instead of an empty list when the model is disposed, when content is
      // unavailable for the category, or when the lookup throws an exception, which is logged at
      // debug level.
      return (this.mContentItemsModel != null) && (this.mContentItemsModel.isContentAvailable(category, withSubCategory)) ? this.mContentItemsModel.getContent(category, withSubCategory) : null;
    }
    catch (Exception ex)
    {
    	getLogger().debug("ContentAdvViewModel getContentItems exception = " + ex.getMessage());
      return null;
    }
  }

  public BaseModel getContentModel()
  {
    return this.mContentItemsModel;
  }

  /**
   * Intentionally empty; content comes only from the content model's stream.
   */
  public void setContentItems() {}

  public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems()
  {
    return getGroupedContentItems(null, true);
  }

  public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String category, boolean withSubCategory)
  {
    // Unlike getContentItems, this reads mContentItemsModel with no null check, so it must not be
    // called after dispose.
    return this.mContentItemsModel.getGroupedContent(category, withSubCategory);
  }

  public ArrayList<Object> getInlineGroupedContentItems()
  {
    return getInlineGroupedContentItems(null, true);
  }

  public ArrayList<Object> getInlineGroupedContentItems(String category, boolean withSubCategory)
  {
    // Same precondition as getGroupedContentItems: the content model must still exist.
    return this.mContentItemsModel.getInlineGroupedContent(category, withSubCategory);
  }
  
  
  public void setTitleFromBaseModel() {
    if (getTitleBaseModel() != null) {
    	// The title is left unchanged when the last behaviour loaded by the fragment factory
    	// equals the settings fragment behaviour, so content updates cannot retitle the settings
    	// screen.
    	if (!this.mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(this.mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
	    	getLogger().info("ContentAdvViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
	        setTitle(getTitleBaseModel().getTitleFromContent());
    	}
    }
  }
}
