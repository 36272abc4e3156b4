/*
 * Drives the app's navigation drawer. It subscribes to the config feed for its behaviour, turns
 * the "config" items into the drawer menu, and posts the first "tracking" item's Tracking
 * extension to the statistics handler. Each content update reaches afterLoadingContentItems on the
 * UI thread, then setNavigationItems. That step rebuilds the static behaviour/position maps,
 * applies layout colors and opens a screen: the emergency item, the screen after splash, or the
 * screen from before resume. Selections arrive as items, behaviour names or positions and end in
 * the item executor's executeClick, while the search field is shown or hidden depending on the
 * last loaded fragment.
 */
package renrovo.sports.viewmodels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Layout;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.INavigationDrawer;
import renrovo.sports.services.ISearchFragment;
import renrovo.sports.services.ITDMFResponseHandler;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import renrovo.sports.data.HandlerMessages;

public class NavigationDrawerViewModel extends BaseViewModel implements
    INavigationDrawer, ITDMFResponseHandler {

  /**
   * Delay, in milliseconds, that doSelectItem waits after calling closeDrawer before it runs the
   * selection.
   */
  private static final int NAVDRAWER_ITEM_SELECTION_DELAY_IN_MS = 250;

  /**
   * Extensions map of the item at the default menu position, set by setExtensions on each
   * non-empty menu load; null until then.
   */
  public Map<String, Object> Extensions = null;

  /**
   * Static, so shared by every instance and read by the static lookups; both maps are replaced
   * together in updateBehavioursForPositions and stay null until the first non-empty menu load.
   */
  private static HashMap<Integer, String> mBehavioursForPositionsMap;
  private static HashMap<String, Integer> mPositionsForBehavioursMap;

  /**
   * Config feed for mBehaviour; the TDMF subscription and both item models read from this same
   * observable.
   */
  private Observable<ExtendedTDMFMessage> configObservable;
  protected ItemsBaseModel mContentItemsModel;
  private ItemsBaseModel mTrackingItemsModel;

  /**
   * Full list from getContentItems, kept apart from mItemsVisibleInMenu, which holds the drawer
   * list; searched by behaviour for the emergency and liveblogging items.
   */
  private ArrayList<Object> mAllItemsInMenu;
  protected ArrayList<Object> mItemsVisibleInMenu;
  /**
   * Behaviours whose fragments never get the search field, even when they implement
   * ISearchFragment; replaced as a whole by setSearchDisabledForBehaviors.
   */
  private ArrayList<String> mBehaviorsWithSearchDisabled;

  private IDisposable mTdmfSubscription;
  private IDisposable mContentSubscription;
  private IDisposable mTrackingSubscription;

  /**
   * Makes dispose run once; a second call returns before touching the subscriptions it already
   * nulled.
   */
  private boolean mDisposed;

  private String mpropname_items;
  private String mpropname_selected;
  private String mBehaviour;
  private boolean mSearchEditTextActive = false;
  private int mSearchEditTextResId = 0;
  /**
   * Item.empty is a sentinel compared by reference; any other value is clicked once by
   * openFromSplash and then reset.
   */
  private Item mItemToReloadFrom = Item.empty;

  public Activity mActivity;
  protected SettingsManager mSettingsManager;

  public NavigationDrawerViewModel(SettingsManager settingsManager, String behaviour,
                                   Activity activity, int menuAdapterResId, int menuStyle,
                                   int searchEditTextResId, String selectedPropertyName,
                                   String itemsPropertyName) {
    super(settingsManager, behaviour, null);

    setLogger(settingsManager.getLogger());
    mActivity = activity;
    mSettingsManager = settingsManager;
    mBehaviour = behaviour;
    mpropname_selected = selectedPropertyName;
    mpropname_items = itemsPropertyName;
    mSearchEditTextResId = searchEditTextResId;
    setTDMFResponseHandler(this);
    mBehaviorsWithSearchDisabled = new ArrayList<String>();

    setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW,
        menuStyle, mpropname_selected, mpropname_items);

    // The URL depends on the saved country (see getConfigUrl); reloadMenu refreshes the same
    // behaviour with a freshly computed URL, so a changed country applies on reload.
    configObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(mBehaviour, getConfigUrl());

    // Two models over one feed: "config" supplies the menu items, "tracking" only the statistics
    // payload; only the content model uses spacers and drives base visibility.
    mContentItemsModel = new ItemsBaseModel(configObservable, "config", getLogger());
    mTrackingItemsModel = new ItemsBaseModel(configObservable, "tracking", getLogger());

    mContentItemsModel.setUsesSpacers(true);
    setBaseVisibilityModel(mContentItemsModel);
    mTdmfSubscription = subscribeToTDMF(configObservable);
    // Content updates are observed on the UI thread, where base visibility is refreshed first and
    // then afterLoadingContentItems rebuilds the menu.
    mContentSubscription = Observables.from(mContentItemsModel.getObservable())
        .observeOn(UiThreadScheduler.instance)
        .subscribe(Observers.fromAction(new Action<Void>() {
          @Override
          public void invoke(Void event) {
            getLogger().info("NavigationDrawerViewModel mContentSubscription invoke!");
            updateBaseContentVisibility();
            afterLoadingContentItems();
          }
        }));
    mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
        .observeOn(UiThreadScheduler.instance)
        .subscribe(Observers.fromAction(new Action<Void>() {
          @Override
          public void invoke(Void event) {
            // Only the first tracking item is read; if it has a "Tracking" extension, that object
            // is posted as is to the statistics logging handler as a STATISTICS_LOGGING_TRACK
            // message.
            if (mTrackingItemsModel.isContentAvailable()) {
              ExtendedItem item = mTrackingItemsModel.getContent().get(0);
              if (item.Extensions.get("Tracking") != null) {
                Message msg = Message.obtain();
                msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
                msg.obj = item.Extensions.get("Tracking");
                mSettingsManager.getStatLoggingHandler().sendMessage(msg);
              }
            }
          }
        }));
  }

  /**
   * Linear scan that returns the first item carrying the behaviour, or null when nothing matches
   * or the list isn't loaded yet; every element is cast to ExtendedItem.
   */
  private ExtendedItem findItemInAllItemsInMenu(String behavior) {
    if (mAllItemsInMenu != null && mAllItemsInMenu.size() > 0) {
      for (Object current : mAllItemsInMenu) {
        ExtendedItem currentItem = (ExtendedItem) current;
        if (currentItem.hasBehavior(behavior))
          return currentItem;
      }
    }
    return null;
  }

  /**
   * Reverse lookup built by updateBehavioursForPositions; returns null for a position that holds
   * no Item.
   */
  public static String getBehaviourForPosition(int position) {
    if (mBehavioursForPositionsMap.containsKey(position))
      return mBehavioursForPositionsMap.get(position);
    else
      return null;
  }

  /**
   * Without a saved "MYCOUNTRY" preference the plain config URL is used; with one, the country
   * variant is used with "$COUNTRY_CODE$" replaced, so a saved "it" puts "it" where the
   * placeholder was.
   */
  private String getConfigUrl() {
    String lastCountrySelected = mSettingsManager.getSharedPreferences().getString("MYCOUNTRY", null);
    if (lastCountrySelected==null)
      return mSettingsManager.getSettings().getConfigUrl(false);
    else
      return mSettingsManager.getSettings().getConfigUrl(true).replace("$COUNTRY_CODE$", lastCountrySelected);
  }

  /**
   * Returns -1 both before the first menu load, while the map is still null, and for behaviours on
   * no visible item; callers treat -1 as not found.
   */
  public static int getPositionForBehaviour(String behaviour) {
    if (mPositionsForBehavioursMap != null) {
      if (mPositionsForBehavioursMap.containsKey(behaviour))
        return mPositionsForBehavioursMap.get(behaviour);
      else
        return -1;
    } else
      return -1;
  }

  /**
   * Called only when the "FromSplash" flag is set; a pending reload item wins over the default
   * position and is cleared after one use.
   */
  private void openFromSplash(int position) {
    try {
      if (mItemToReloadFrom != Item.empty) {
        getLogger().debug("NavigationDrawerViewModel openFromSplash loading from intent, executor = "+mSettingsManager.getItemExecutor().toString() +", item = "+mItemToReloadFrom.toString());
        mSettingsManager.getItemExecutor().executeClick(mItemToReloadFrom, false, true);
        mItemToReloadFrom = Item.empty;
      } else {
        getLogger().debug("NavigationDrawerViewModel openFromSplash starting after splash");
        selectItemInMenu(position);
      }
      // Clearing the flag sends later menu loads through reopenFromResume; commit writes it
      // synchronously. Any exception, including one from the click, is logged and swallowed.
      mSettingsManager.getSharedPreferences().edit().putBoolean("FromSplash", false).commit();
    } catch(Exception e) {
      getLogger().error("NavigationDrawerViewModel openFromSplash exception = "+e.toString());
    }
  }

  /**
   * A menu item with "isLiveblogging" overrides the stored liveblogging URL; without one, the
   * previously stored URL is still opened.
   */
  private void openTabletLiveblogging() {
    ExtendedItem item = findItemInAllItemsInMenu("isLiveblogging");
    if (item != null)
      mSettingsManager.getSettings().getUrlAndFilenameSettings().setLiveBloggingUrl(item.Url);

    getLogger().info("MainActivity setupLiveBlogging opening fragment!");
    mSettingsManager.getFragmentManager().openFragmentForBehavior("isLiveblogging",
        mSettingsManager.getSettings().getUrlAndFilenameSettings().getLiveBloggingUrl(), false, false);
  }

  /**
   * Chooses the screen after a menu load that didn't start from the splash screen; position is the
   * default menu position.
   */
  private void reopenFromResume(int position) {
    try {
      int last_position = getPositionForBehaviour(mSettingsManager.getFragmentFactory().getLastBehaviourLoaded());
      // se il fragment e' isHome falso allora e' uno speciale
      boolean isHome = mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals("isHome");
      // Only a last screen of "isHome" keeps its menu position; any other behaviour is treated
      // like one missing from the menu. For example, last behaviour "isHome" at position 0 selects
      // 0, while anything else goes to the reload branch.
      if (isHome==false) {
        last_position = -1;
      }
      if (last_position == -1) {
        // non combacia il behaviour con gli item del navdrawer =>
        // forza il reload!
        ArrayList<String> behaviorsNotToBeReloaded = mSettingsManager.getFragmentRegistry()
            .getBehaviorsNotToBeReloaded();
        ExtendedItem lastItemLoaded = mSettingsManager.getFragmentFactory().getLastItemLoaded();

        // The last item is clicked again unless one of its behaviours is in the not-to-be-reloaded
        // list; in that case, or with no last item, the default position passed in is selected
        // instead.
        if (lastItemLoaded != null && Collections.disjoint(Arrays.asList(lastItemLoaded.Behaviors),
            behaviorsNotToBeReloaded)) {
          getLogger().debug("NavigationDrawerViewModel Trying to reload "
              + lastItemLoaded.Title + " " + lastItemLoaded.Url);
          mSettingsManager.getItemExecutor().executeClick(lastItemLoaded, false, false);
        } else {
          last_position = position;
        }
      }
      getLogger().info("NavigationDrawerViewModel reopenFromResume last_position = " + last_position);
      selectItemInMenu(last_position);
    } catch (Exception e) {
      getLogger().error("NavigationDrawerViewModel reopenFromResume exception = "+e.toString());
    }
  }

  /**
   * Stores the map and applies its "Layout" entry as layout colors; the entry must be a Layout, or
   * the cast throws into the caller's catch.
   */
  private void setExtensions(Map<String, Object> Extensions1) {
    Extensions = Extensions1;
    mSettingsManager.getSettings().getGeneralSettings()
        .setExtensionLayoutColors((Layout) (Extensions1.get("Layout")));
    getLogger().info("NavigationDrawerViewModel setExtensions = "+mSettingsManager.getSettings().getGeneralSettings().getExtensionLayoutColors().toString());
  }

  /**
   * Rebuilds both static maps from the visible list, skipping entries that aren't Items. Each
   * behaviour maps to its item's index, while a position keeps only the item's last behaviour, and
   * a behaviour on two items keeps the later index. E.g. [A{isHome}, non-item, B{isNews,isVideo}]
   * gives isHome to 0, isNews and isVideo to 2, and 2 to isVideo.
   */
  @SuppressLint("UseSparseArrays")
  private void updateBehavioursForPositions() {
    mBehavioursForPositionsMap = new HashMap<Integer, String>();
    mPositionsForBehavioursMap = new HashMap<String, Integer>();
    for (int i = 0; i < mItemsVisibleInMenu.size(); i++) {
      Object current = mItemsVisibleInMenu.get(i);
      if (current instanceof ExtendedItem)
        current = (Item) current;
      if (current instanceof Item) {
        Item currentItem = (Item) current;
        for (String s : currentItem.Behaviors) {
          mBehavioursForPositionsMap.put(i, s);
          mPositionsForBehavioursMap.put(s, i);
        }
      }
    }
  }



  /**
   * With content it stores the full list, feeds the getInlineGroupedContentItems("isHidden",
   * false) result to the base menu and the drawer, and reports MENU_LOADING_OK. Without content it
   * reports empty, and any exception is reported as an error.
   */
  @SuppressLint("DefaultLocale")
  public void afterLoadingContentItems() {
    getLogger().debug("NavigationDrawerViewModel afterLoadingContentItems");
    try {
      if(mContentItemsModel.isContentAvailable()) {
        mAllItemsInMenu = (ArrayList) getContentItems();
        updateBaseMenu(getInlineGroupedContentItems("isHidden", false));
        setNavigationItems(getInlineGroupedContentItems("isHidden", false));
        mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.MENU_LOADING_OK);
      } else {
        onTDMFEmpty();
      }

    } catch (Exception e) {
      getLogger().warning("NavigationDrawerViewModel afterLoadingContentItems Exception = "+e.getMessage());
      onTDMFError();
    }
  }

  public boolean canSearchActivateOrExecute() {
    return true;
  }

  /**
   * Only ExtendedItem entries are selectable; any other object returns false.
   */
  public boolean canSelectItem(Object item) {
    if (item instanceof ExtendedItem) {
      getLogger().debug("NavigationDrawerViewModel canSelectItem item = " + ((ExtendedItem) item).Title);
      return true;
    }
    return false;
  }

  public boolean canToggleDrawer() {
    return true;
  }

  @Override
  public void deselectAllInDrawer() {
    super.deselectAllInBaseMenu();
  }

  /**
   * Guarded by mDisposed so a repeat call does nothing; the base class is disposed first, then the
   * subscriptions and the tracking model.
   */
  @Override
  public void dispose() {
    if (mDisposed) {
      return;
    }
    mDisposed = true;

    super.dispose();

    mTdmfSubscription.dispose();
    mTdmfSubscription = null;

    mContentSubscription.dispose();
    mContentSubscription = null;

    if(mTrackingItemsModel!=null) {
      mTrackingItemsModel.dispose();
      mTrackingItemsModel = null;
    }

    mTrackingSubscription.dispose();
    mTrackingSubscription = null;
  }

  /**
   * Runs only when the last loaded fragment implements ISearchFragment. The field's text is the
   * query (empty if the field isn't found), and the field is cleared afterwards.
   */
  public void doSearchActivateOrExecute() {
    getLogger().info("NavigationDrawerViewModel doSearchActivateOrExecute mSearchEditTextActive = "+mSearchEditTextActive);
    ISearchFragment fragment;
    if (mSettingsManager.getFragmentFactory().getLastFragmentLoaded() instanceof ISearchFragment) {
      fragment = (ISearchFragment) mSettingsManager.getFragmentFactory().getLastFragmentLoaded();
    } else
      return;
    String queries = "";

    EditText searchField = (EditText) mActivity.findViewById(mSearchEditTextResId);
    if (searchField != null && searchField.getText() != null)
      queries = searchField.getText().toString();
    fragment.performSearch(queries);
    if (searchField != null)
      searchField.setText("");
  }

  /**
   * Accepts an ExtendedItem, a behaviour name or a menu position. The drawer is closed at once and
   * the selection runs on the UI thread after the delay. Null only logs a warning; other inputs
   * raise NavigationItems even when nothing matched.
   */
  @Override
  public void doSelectItem(final Object item) {
    mSettingsManager.getNavigationDrawerHandler().closeDrawer();
    UiThreadScheduler.instance.schedule(new Runnable() {
      @Override
      public void run() {
        if (item != null) {
          getLogger().debug("NavigationDrawerViewModel doSelectItem item = "+item.toString());
          mSettingsManager.setContextClass(mActivity.getClass());
          if(item instanceof ExtendedItem && item!=ExtendedItem.empty) {
            selectItemInMenu((ExtendedItem)item);
          } else if(item instanceof String && item!="") {
            // An unknown behaviour gives -1 and selects nothing.
            int position = getPositionForBehaviour((String)item);
            if (position != -1)
              selectItemInMenu(position);
          } else if(item instanceof Integer && (Integer)item>=0) {
            // A position that holds something other than an ExtendedItem selects nothing.
            if (mItemsVisibleInMenu!=null && mItemsVisibleInMenu.size()>0) {
              Object current = mItemsVisibleInMenu.get((Integer)item);
              getLogger().debug("NavigationDrawerViewModel doSelectItem position = "+(Integer)item +", item = "+current.toString());
              if (current instanceof ExtendedItem) {
                selectItemInMenu((ExtendedItem)current);
              }
            }
          }
          raisePropertyChanged("NavigationItems");
        } else
          getLogger().warning("NavigationDrawerViewModel doSelectItem item = NULL");
      }
    }, NAVDRAWER_ITEM_SELECTION_DELAY_IN_MS, TimeUnit.MILLISECONDS);
  }

  public void doToggleDrawer() {
    getLogger().info("NavigationDrawerViewModel doToggleDrawer");
    if (mSettingsManager.getNavigationDrawerHandler().isDrawerOpen()) {
      mSettingsManager.getNavigationDrawerHandler().closeDrawer();
    } else
      mSettingsManager.getNavigationDrawerHandler().openDrawer();
  }

  public BaseModel getContentModel() {
    return mContentItemsModel;
  }

  /**
   * -1 when the configured startup behaviour is on no visible item.
   */
  protected int getDefaultMenuPosition() {
    return getPositionForBehaviour(mSettingsManager.getSettings().getGeneralSettings().getDefaultBehaviourOpenedOnStartup());
  }

  public ArrayList<Object> getNavigationItems() {
    return mItemsVisibleInMenu;
  }

  /**
   * Getter for the SearchAvailable binding that also shows and wires the search field, or hides
   * and clears it; the field must exist in mActivity.
   */
  public boolean getSearchAvailable() {
    getLogger().info("NavigationDrawerViewModel getSearchAvailable LastBehaviourLoaded = "+
        mSettingsManager.getFragmentFactory().getLastBehaviourLoaded()+
        ", last fragment loaded = "+
        mSettingsManager.getFragmentFactory().getLastFragmentLoaded());
    final EditText searchField = (EditText) mActivity.findViewById(mSearchEditTextResId);
    if (mSettingsManager.getFragmentFactory().getLastFragmentLoaded() instanceof ISearchFragment &&
        !mBehaviorsWithSearchDisabled.contains(mSettingsManager.getFragmentFactory().getLastBehaviourLoaded())) {
      searchField.setFocusable(true);
      searchField.setFocusableInTouchMode(true);
      searchField.requestFocus();
      searchField.setVisibility(View.VISIBLE);
      searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          getLogger().info("NavigationDrawerViewModel onEditorAction actionId = " + actionId);
          // Search and Done both run the query; any other editor action returns false, so it isn't
          // consumed here.
          if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            String queries = "";
            if (searchField != null && searchField.getText() != null)
              queries = searchField.getText().toString();
            // The fragment is read when the action fires, so the query goes to whichever fragment
            // is last loaded at that moment.
            ISearchFragment fragment = (ISearchFragment) mSettingsManager.getFragmentFactory().getLastFragmentLoaded();
            fragment.performSearch(queries);
            searchField.setText("");
            return true;
          } else
            return false;
        }
      });
      return true;
    } else {
      searchField.setFocusable(false);
      searchField.setFocusableInTouchMode(false);
      searchField.setVisibility(View.GONE);
      searchField.setText("");
      return false;
    }
  }

  /**
   * Index of the first selected ExtendedItem in the visible list, or -1 if none is selected.
   */
  public int getSelected() {
    for (int i = 0; i < mItemsVisibleInMenu.size(); i++) {
      Object current = mItemsVisibleInMenu.get(i);
      if (current instanceof ExtendedItem) {
        ExtendedItem item = (ExtendedItem) current;
        if (item.isSelected())
          return i;
      }
    }
    return -1;
  }

  /**
   * The progress dialog is hidden first; then a disabled network reports no connection, otherwise
   * the menu is reported empty.
   */
  @Override
  public void onTDMFEmpty() {
    getLogger().warning("NavigationDrawerViewModel onTDMFEmpty");
    mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
    if (isNetworkDisabled()) {
      sendFullMessage(HandlerMessages.MENU_LOADING_NOCONNECTION);
    } else
      sendFullMessage(HandlerMessages.MENU_LOADING_EMPTY);
  }

  /**
   * Same as onTDMFEmpty, but reports MENU_LOADING_ERROR when the network is up;
   * afterLoadingContentItems also calls it on any exception.
   */
  @Override
  public void onTDMFError() {
    getLogger().warning("NavigationDrawerViewModel onTDMFError");
    mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
    if (isNetworkDisabled()) {
      sendFullMessage(HandlerMessages.MENU_LOADING_NOCONNECTION);
    } else
      sendFullMessage(HandlerMessages.MENU_LOADING_ERROR);
  }

  /**
   * Recomputes the config URL, so a changed country preference takes effect.
   */
  @Override
  public void reloadMenu() {
    mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(mBehaviour, getConfigUrl());
  }

  /**
   * The item is used only if the next load goes through openFromSplash, which needs the FromSplash
   * flag; otherwise it stays pending.
   */
  @Override
  public void reloadMenu(Item item) {
    mItemToReloadFrom = item;
    reloadMenu();
  }

  /**
   * Selects by visible position, skipping items with a behaviour in the not-to-be-reloaded list,
   * and does nothing before the first load; the entry is cast to ExtendedItem.
   */
  public void selectItemInMenu(int index) {
    if (mItemsVisibleInMenu != null) {
      final Object current = mItemsVisibleInMenu.get(index);
      getLogger().debug("NavigationDrawerViewModel selectItemInMenu position = "+index+", item ID = "+((ExtendedItem)current).ID);
      if(Collections.disjoint(Arrays.asList(((ExtendedItem)current).Behaviors),
          mSettingsManager.getFragmentRegistry().getBehaviorsNotToBeReloaded())) {
        selectItemInMenu((ExtendedItem)current);
      }
    }
  }

  /**
   * Marks the item in the base menu, executes it and refreshes the search binding. The log lines
   * read Behaviors[0], so the item needs at least one behaviour; exceptions are logged only at
   * debug level.
   */
  public void selectItemInMenu(ExtendedItem item) {
    getLogger().debug("NavigationDrawerViewModel doSelectItem item = "+item.Title + ", behavior = "+item.Behaviors[0]);

    try {
      selectItemInBaseMenu(item);
      mSettingsManager.getItemExecutor().executeClick(item, true, false);
      raisePropertyChanged("SearchAvailable");
    } catch(Exception e) {
      getLogger().debug("NavigationDrawerViewModel EXCEPTION doSelectItem item = "+item.Title + ", behavior = "+item.Behaviors[0]);
    }
  }

  /**
   * Behaviours not in the menu fall back to the configured startup position.
   */
  @Override
  public void selectItemInMenuForBehavior(String behavior) {

    int defaultpos = getPositionForBehaviour(mSettingsManager.getSettings().getGeneralSettings().getDefaultBehaviourOpenedOnStartup());
    int newpos = getPositionForBehaviour(behavior);
    if (newpos != -1) {
      selectItemInMenu(newpos);
    } else {
      selectItemInMenu(defaultpos);
    }
  }

  /**
   * The assignment and everything after it run on the UI thread, so mItemsVisibleInMenu changes
   * only there.
   */
  protected void setNavigationItems(final ArrayList<Object> itemsMenu) {
    UiThreadScheduler.instance.schedule(new Runnable() {
      @Override
      public void run() {
        mItemsVisibleInMenu = itemsMenu;
        try {
          getLogger().debug("NavigationDrawerViewModel setNavigationItems");

          if (mSettingsManager.getSettings().isTablet() && mSettingsManager.getSettings().getUrlAndFilenameSettings().isLiveBloggingEnabled()) {
            openTabletLiveblogging();
          }

          if (mItemsVisibleInMenu.size() > 0) {

            // The maps must be rebuilt before getDefaultMenuPosition reads them.
            updateBehavioursForPositions();

            // The default position must point at an ExtendedItem; otherwise the lookup or cast
            // throws, and the catch skips both the opening and the property notifications.
            final int defaultpos = getDefaultMenuPosition();
            ExtendedItem firstItem = (ExtendedItem) mItemsVisibleInMenu.get(defaultpos);
            setExtensions(firstItem.Extensions);

            // An enabled emergency item is opened instead of any menu selection, and the splash
            // flag is left as it is.
            ExtendedItem emergencyItem = findItemInAllItemsInMenu("isEmergency");
            if(emergencyItem!=null && mSettingsManager.getSettings().getGeneralSettings().isEmergencyEnabled()) {
              mSettingsManager.getItemExecutor().executeClick(emergencyItem, false, true);
            } else {
              if (mSettingsManager.getSharedPreferences().getBoolean("FromSplash", false)) {
                openFromSplash(defaultpos);
              } else {
                reopenFromResume(defaultpos);
              }
            }

          }
          // Notifies bindings through the property names given to the constructor.
          raisePropertyChanged(mpropname_items);
          raisePropertyChanged(mpropname_selected);
        } catch (Exception e) {
          getLogger().warning("NavigationDrawerViewModel setNavigationItems couldn't select home!!!");
        }
      }
    });
  }

  @Override
  public void setProfileUrl(String ProfileUrl) {

  }

  @Override
  public void setSearchAvailable() {
    raisePropertyChanged("SearchAvailable");
  }

  /**
   * The caller's list is stored as is, so later changes to it are seen by getSearchAvailable.
   */
  @Override
  public void setSearchDisabledForBehaviors(ArrayList<String> behaviors) {
    mBehaviorsWithSearchDisabled = behaviors;
  }
}
