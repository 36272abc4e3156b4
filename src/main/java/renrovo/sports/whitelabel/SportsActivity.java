/*
 * Hosts the main screen of a sports app: a single activity that wires shared services and builds
 * the layout with a navigation drawer and an action bar. onCreate runs a fixed sequence of setup
 * steps that register handlers, managers, positions and views on the settings manager obtained
 * from the application. The lifecycle callbacks then drive that shared state: statistics and
 * advertising messages on start and stop, push re-subscription on resume, a menu reload after
 * resume, and binding cleanup on destroy. Empty protected hooks after most steps let subclasses
 * add to the setup without reordering it.
 */
package renrovo.sports.whitelabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionProvider;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MenuItem.OnActionExpandListener;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.PositionManager;
import renrovo.sports.advertising.NewAdvertisingHandler;
import renrovo.sports.analytics.GoogleAnalyticsTracker;
import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedSpacer;
import renrovo.sports.services.IFragmentManager;
import renrovo.sports.services.ISearchFragment;
import renrovo.sports.services.SaveForLaterDataSource;
import renrovo.sports.settings.Settings;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.NavigationDrawerViewModel;
import renrovo.sports.whitelabel.handlers.ErrorHandler;
import renrovo.sports.whitelabel.handlers.TitleHandler;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;
import renrovo.sports.whitelabel.utils.Utils;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

/**
 * Subclasses extend the setup through the empty protected hooks; each hook runs after its base
 * step has finished.
 */
public class SportsActivity extends SherlockFragmentActivity {

	/**
	 * Title and logo views live either in the custom action bar view on phones or in the content
	 * layout on tablets; setTitle dereferences both, so they must be found before the first
	 * setTitle call.
	 */
	private TextView mActionBarTitle;
	private ImageView mActionBarTitleLogo;
	
	/**
	 * Keys under which content frames are registered with the PositionManager; behaviours map to
	 * these keys, not to view IDs.
	 */
	public static final String FRAGMENT_POSITION_LIVEBLOGGING = "liveblogging";
	public static final String FRAGMENT_POSITION_FULL = "full";
	public static final String FRAGMENT_POSITION_LEFT = "left";
	public static final String FRAGMENT_POSITION_RIGHT = "right";

	private DrawerLayout mDrawerLayout;
	private BindableExtendedListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	
	/**
	 * Last title passed to setTitle; the drawer callbacks re-apply it when the drawer settles.
	 */
	private CharSequence mTitle;
	
	/**
	 * Set only through setActivity; onCreate and the setup helpers call getActivity(), so it has
	 * to be non-null before onCreate runs.
	 */
	private Activity mActivity;
	private View mView;
	
	private IFragmentManager mSportsFragmentManager;
	private SportsVisibilityManager mSportsVisibilityManager;

	private SettingsManager mAppSettingsManager;
	private Settings mAppSettings;
	private SharedPreferences mPreferences;
	/**
	 * A single editor created in the constructor and reused for every later write.
	 */
	private Editor mEditor;
    /**
     * Starts as the null logger so logging calls cannot fail before the constructor replaces it
     * with the settings manager's logger.
     */
    private ILogger mLogger = NullLogger.instance;

    private boolean isFirstTime;
	/**
	 * Item parsed from the launching intent's URI. onPostResume consumes it once and resets it to
	 * Item.empty.
	 */
	private Item mItemToResumeFrom = Item.empty;
    /**
     * One-shot switch: when false, the next onPostResume skips the menu reload and sets it back to
     * true.
     */
    private boolean mShouldReloadOnResume = true;
    /**
     * Share button of the tablet action bar; it stays null on phones because only
     * setupFakeActionBar assigns it.
     */
    private ImageButton mActionBarShare = null;
	
	/**
	 * Runs before onCreate. It pulls everything from the application's settings manager, so
	 * SportsApplication must already hold one when the activity is instantiated.
	 */
	public SportsActivity() {
		super();

		setAppSettingsManager(SportsApplication.getApplication().getSettingsManager());
    	setLogger(getAppSettingsManager().getLogger());		
		setAppSettings(getAppSettingsManager().getSettings());

        setPreferences(getAppSettingsManager().getSharedPreferences());
        setEditor(getPreferences().edit());

        // Subclass hook; it runs inside the constructor, before any lifecycle callback or view
        // exists.
        setupSportsActivity();
	}
	
	protected void setupSportsActivity() {
	}

	/**
	 * Returns Item.empty when the intent has no data URI. If Utils.getItemFromUrl throws, the
	 * assignment never happens, so the result is also empty and the exception is only logged.
	 */
	private Item checkForItemInIntent() {
        Item item_to_check = Item.empty;

        try {
            if (getIntent().getData() != null) {
                Uri uri_from_intent = getIntent().getData();

                item_to_check = Utils.getItemFromUrl(uri_from_intent.toString());
            } else {
                getLogger().debug("SportsActivity checkForItemInIntent uri_from_intent null");
            }
        }
        catch(Exception ex) {
            getLogger().warning("SportsActivity checkForItemInIntent exception = " + ex.getMessage());
        }

        return item_to_check;
    }

    /**
     * Decides the orientation value recorded on the application. If either lock flag is set, a
     * tablet with the tablet lock or a phone with the phone lock requests NOSENSOR and records a
     * fixed constant. Example: a phone with only the tablet lock enabled passes the outer test,
     * fails both inner tests, and records the current configuration orientation.
     */
    private void setOrientation () {
        int current_orientation;
    	
    	if (SportsApplication.getApplication().isLockTabletOrientation() || SportsApplication.getApplication().isLockSmartphoneOrientation()) {
			if (getAppSettings().isTablet() && SportsApplication.getApplication().isLockTabletOrientation()) {
				getLogger().debug("SportsActivity setOrientation locking LANDSCAPE!");
				current_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			} else if (!getAppSettings().isTablet() && SportsApplication.getApplication().isLockSmartphoneOrientation()) {
				getLogger().debug("SportsActivity setOrientation locking PORTRAIT!");
				current_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			} else {
				current_orientation = getResources().getConfiguration().orientation;
			}
		} else {
			current_orientation = getResources().getConfiguration().orientation;
		}

    	// The recorded value comes from ActivityInfo constants in the locked branches and from
    	// Configuration.orientation otherwise.
    	SportsApplication.setAppOrientation(current_orientation);
    }
    
	/**
	 * Phone path: replaces the built-in title with an inflated custom view. The title and logo
	 * views must be cached before setTitle runs, because setTitle touches them.
	 */
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		View view = getLayoutInflater().inflate(SportsActivityResourceIDs.ACTIONBAR_TITLE_LAYOUT_RESID, null);
		getSupportActionBar().setCustomView(view);

		mActionBarTitle = (TextView)view.findViewById(SportsActivityResourceIDs.ACTIONBAR_TITLE_TEXTVIEW_RESID);
		mActionBarTitleLogo = (ImageView)view.findViewById(SportsActivityResourceIDs.ACTIONBAR_TITLE_LOGO_RESID);
		
		// mTitle was filled from getTitle() in onCreate just before this call.
		setTitle(mTitle);
	}

	/**
	 * The advertising handler is always installed, even when advertising is disabled, because
	 * onStart and onStop send messages to it unconditionally.
	 */
	private void setupAdvertisingServices() {
		// Advertising
    	
		getAppSettingsManager().setAdvertisingHandler(new NewAdvertisingHandler(getAppSettingsManager()));

		// Only the subclass hook depends on the enabled flag.
		if (getAppSettings().getAdvertisingSettings().isAdvertisingServiceEnabled()) {
			getLogger().verbose("SportsActivity setupAdvertisingServices() settings advertising service");

			afterSettingAdvertisingServices();
		} else {
    		getLogger().debug("SportsActivity setupAdvertisingServices() ADV disabled!");
    	}
    }
	
	protected void afterSettingAdvertisingServices() {}

	/**
	 * Must run after setContentView, since it looks up the drawer layout by ID.
	 */
	private void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(SportsActivityResourceIDs.NAVIGATION_DRAWER_LAYOUT_RESID);
        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The toggle is the drawer listener. On every settle it re-applies the title and
        // invalidates the options menu so onCreateOptionsMenu runs again.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer icon to replace 'Up' caret */
                R.string.renrovo_drawer_open,  /* "open drawer" description */
                R.string.renrovo_drawer_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
            	setTitle(mTitle);
                supportInvalidateOptionsMenu(); // creates call to onCreateOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
            	setTitle(mTitle);
                supportInvalidateOptionsMenu(); // creates call to onCreateOptionsMenu()

                // When the drawer opens over a search fragment, its soft keyboard is closed so it
                // does not stay above the drawer.
                if (getAppSettingsManager().getFragmentFactory().getLastFragmentLoaded() instanceof ISearchFragment) {
                    ISearchFragment searchFragment = (ISearchFragment) getAppSettingsManager().getFragmentFactory().getLastFragmentLoaded();
                    searchFragment.closeKeyboard();
                }
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        mDrawerLayout.setFocusableInTouchMode(false);
	}
	
	/**
	 * Tablet path: the real action bar is hidden and its role is played by views inside the
	 * content layout, including the share button wired later in onCreateOptionsMenu.
	 */
	private void setupFakeActionBar() {
		getSupportActionBar().hide();
		
		mActionBarTitle = (TextView)findViewById(SportsActivityResourceIDs.ACTIONBAR_TITLE_TEXTVIEW_RESID);
		mActionBarTitleLogo = (ImageView)findViewById(SportsActivityResourceIDs.ACTIONBAR_TITLE_LOGO_RESID);
		
		setTitle(mTitle);
		mActionBarShare = (ImageButton)findViewById(SportsActivityResourceIDs.TABLET_ACTIONBAR_SHARE_RESID);
	}
	
	/**
	 * super.onCreate is called here, not in onCreate itself. This places it after
	 * requestWindowFeature and before any settings read the tablet flags.
	 */
	private void setupFirstRunAndTablet (Bundle savedInstanceState) {
		getPreferences().getBoolean("firstRun", true);
		
		super.onCreate(savedInstanceState);
		
		// The tablet flags come from boolean resources, so the device class follows resource
		// qualifiers. Orientation, title, menu and back handling all branch on isTablet, so this
		// step must precede them.
		boolean is_tablet = getActivity().getResources().getBoolean(R.bool.isTablet);
		getAppSettings().setIsTablet(is_tablet);
		
		boolean is_diva_tablet = getActivity().getResources().getBoolean(R.bool.isDivaTablet);
		getAppSettings().setIsDivaTablet(is_diva_tablet);
	}

	/**
	 * The analytics plugin is registered on every launch; only the INIT message depends on the
	 * tracking flag.
	 */
	private void setupLoggingServices () {
    	// Logging
		getAppSettingsManager().getStatLoggingHandler().registerPlugin( new GoogleAnalyticsTracker() );

		if (getAppSettings().getLoggingSettings().isTrackingServiceEnabled()) {
			getLogger().verbose("SportsActivity setupLoggingServices() setting tracking service");
			
			getAppSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_INIT);
		}
		
		afterSettingLoggingServices();
	}

	protected void afterSettingLoggingServices () {}
	
	/**
	 * Tells the drawer list which row layout to use for each item class: sections, items and
	 * spacers each get their own template.
	 */
	private void setupMenu () {
        mDrawerList = (BindableExtendedListView) findViewById(SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_RESID);
        HashMap<Class<?>, Integer> dic = new HashMap<Class<?>, Integer>();
        dic.put(ExtendedCategory.class, SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_SECTION_RESID);
        dic.put(ExtendedItem.class, SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_ITEM_RESID);
        dic.put(ExtendedSpacer.class, SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_SPACER_RESID);
        mDrawerList.setTemplatesForObjects(dic);
	}
	
	/**
	 * Both handlers wrap getActivity(). The save-for-later source is created only when the feature
	 * is on and the settings manager holds none yet, so an existing one is reused.
	 */
	private void setupOtherHandlersAndServices () {
    	getAppSettingsManager().setTitleHandler(new TitleHandler(getActivity()));
    	getAppSettingsManager().setErrorDialogHandler(new ErrorHandler(getActivity(), getAppSettingsManager()));
    	
    	if (getAppSettings().getGeneralSettings().isSaveForLaterEnabled() && getAppSettingsManager().getSaveForLaterDataSource() == null) {
            getAppSettingsManager().setSaveForLaterDataSource(new SaveForLaterDataSource(getAppSettingsManager()));
        }
		
		afterSettingOtherHandlersAndServices();
	}

	protected void afterSettingOtherHandlersAndServices () {}
	
	/**
	 * The visibility manager receives the IDs of the tablet content, drawer, drawer menu, tablet
	 * action bar, progress and liveblogging frame.
	 */
	private void setupViewHandlersAndManagers (View view) {
		setSportsVisibilityManager(new SportsVisibilityManager(
    			getAppSettingsManager(), 
				(SherlockFragmentActivity)getActivity(),
				true,
				
				SportsActivityResourceIDs.TABLET_CONTENT_LAYOUT_RESID, 	
				
				SportsActivityResourceIDs.NAVIGATION_DRAWER_LAYOUT_RESID, 
				SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_RESID,
				
				SportsActivityResourceIDs.TABLET_ACTIONBAR_LAYOUT_RESID, 
				SportsActivityResourceIDs.TABLET_ACTIONBAR_PROGRESS_RESID,

                SportsActivityResourceIDs.CONTENT_FRAME_LIVEBLOGGING));
		// Registers whatever the setupSportsFragmentManager hook stored; this is null unless a
		// subclass called setSportsFragmentManager.
		getAppSettingsManager().setFragmentManager(getSportsFragmentManager());
		// One visibility manager object serves as both the navigation drawer handler and the
		// visibility manager.
		getAppSettingsManager().setNavigationDrawerHandler(getSportsVisibilityManager());
		getAppSettingsManager().setVisibilityManager(getSportsVisibilityManager());

		afterSettingViewHandlersAndManagers(view);
    }

	protected void afterSettingViewHandlersAndManagers(View view) {
		
	}

	
	/**
	 * The first back press closes an open drawer. Otherwise back returns to the default behaviour
	 * instead of popping or exiting when (a) the back stack is non-empty and the default is
	 * already shown, or (b) the stack is empty and another behaviour is shown. Example: stack 0,
	 * last "isNewsList", default "isHome" selects "isHome". Stack 0, last "isHome" lets super
	 * exit.
	 */
	@Override
	public void onBackPressed() {
		FragmentManager sfm = getSupportFragmentManager();
		String default_behavior = getAppSettings().getGeneralSettings().getDefaultBehaviourOpenedOnStartup();
		String last_behavior = getAppSettingsManager().getFragmentFactory().getLastBehaviourLoaded();

		// Only the block below is guarded. The two behaviour strings are read before it, so a
		// failure there is not caught.
		try {
	        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
	        	mDrawerLayout.closeDrawer(mDrawerList);
	        } else {
				if ((sfm.getBackStackEntryCount() > 0 && last_behavior.equalsIgnoreCase(default_behavior)) ||
					(sfm.getBackStackEntryCount() == 0 && !last_behavior.equalsIgnoreCase(default_behavior))
						) {
		        	getAppSettingsManager().getNavigationDrawer().doSelectItem(default_behavior);
				} else {
		        	super.onBackPressed();
				}
	        }
		} catch (Exception ex) {
			getLogger().warning("SportsActivity onBackPressed Exception  = " + ex.toString());
			
			// Any failure, for example a null behaviour string, falls back to normal back
			// handling.
			super.onBackPressed();
		}
	}

	/**
	 * Builds the drawer view model and inflates the main layout bound to it through the view
	 * binder. The model then gets the view and is registered as the navigation drawer, which
	 * onBackPressed, onPostResume and onDestroy use.
	 */
	protected View setupContentViewWithNewNavigationDrawer () {
		NavigationDrawerViewModel new_nd_view_model = new NavigationDrawerViewModel(
				getAppSettingsManager(), "isConfig", 
				this,
				SportsActivityResourceIDs.NAVIGATION_DRAWER_LAYOUT_RESID,
				SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_RESID,
				SportsActivityResourceIDs.TABLET_ACTIONBAR_SEARCH_RESID,
				"Selected",
				"NavigationItems"
				);
		
		View view = getAppSettingsManager().getViewBinder().inflate(this, new_nd_view_model, 
				SportsActivityResourceIDs.MAIN_ACTIVITY_LAYOUT
				, null);
		new_nd_view_model.setView(view);
		
		getAppSettingsManager().setNavigationDrawer(new_nd_view_model);
		
		return view;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update the drawer indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
	/**
	 * The order matters. Window features come first, then super.onCreate with the tablet flags.
	 * Services follow, then orientation and the content view. Managers and positions need the
	 * inflated view, and the title, drawer and menu need the action bar views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getLogger().debug("SportsActivity onCreate");
		 
		// Must precede super.onCreate and setContentView, because window features cannot be
		// requested after content is set.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);

		// The instance is not kept.
		new SportsValueConverters(getActivity(), getAppSettingsManager()); 
		
		setupFirstRunAndTablet(savedInstanceState);

		setupLoggingServices();
		setupOtherHandlersAndServices();
		
		getAppSettingsManager().setPullToRefreshAttacher(PullToRefreshAttacher.get(getActivity()));
		
		setOrientation();

		View view = setupContentViewWithNewNavigationDrawer();
		setView(view);
		getActivity().setContentView(getView());

		// Subclass hook for the fragment manager; it must run before setupViewHandlersAndManagers,
		// which registers the result.
		setupSportsFragmentManager(getView());
		setupViewHandlersAndManagers(view);

		setupAdvertisingServices();

		// Needs the content view in place, because the frames are looked up by ID.
		registerPositionsForDefaultBehaviours(getAppSettingsManager().getPositionManager());

		// Captured before either action bar setup, since both call setTitle(mTitle).
		mTitle = getTitle(); 
		
		getAppSettings().setMailChooserString(getString(R.string.renrovo_choose_email_client));
		
		if (!getAppSettings().isTablet()) {
			setupActionBar();
		} else {
			setupFakeActionBar();
		}

		setupDrawer();
		setupMenu();
        // Stored for onPostResume, which passes it to the menu reload.
        setItemToResumeFrom(checkForItemInIntent());

        // put app version in AppSettings
        try {
            // A failed version lookup is only logged and leaves the version unset.
            getAppSettings().setAppVersion(getActivity().getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }
        catch (Exception e) {
            getLogger().warning("SportsActivity onCreate Exception  = " + e.toString());
        }


        afterOnCreate();
	}

	/**
	 * Registers four frames, all with NORMAL visibility, under their keys. Each listed phone
	 * behaviour goes to the full frame. On tablets only liveblogging, which gets its own frame,
	 * and emergency, which goes full, are mapped here; subclasses add more in the trailing hook.
	 */
	protected void registerPositionsForDefaultBehaviours (PositionManager positionManager) {		
		// frames (positions)		
		positionManager.registerPosition(FRAGMENT_POSITION_FULL, 
				(FrameLayout)findViewById(SportsActivityResourceIDs.CONTENT_FRAME_FULL), 
				SportsActivityResourceIDs.CONTENT_FRAME_FULL);
		positionManager.registerPosition(FRAGMENT_POSITION_LEFT, 
				(FrameLayout)findViewById(SportsActivityResourceIDs.CONTENT_FRAME_LEFT), 
				SportsActivityResourceIDs.CONTENT_FRAME_LEFT);
		positionManager.registerPosition(FRAGMENT_POSITION_RIGHT, 
				(FrameLayout)findViewById(SportsActivityResourceIDs.CONTENT_FRAME_RIGHT), 
				SportsActivityResourceIDs.CONTENT_FRAME_RIGHT);
		positionManager.registerPosition(FRAGMENT_POSITION_LIVEBLOGGING,
				(FrameLayout)findViewById(SportsActivityResourceIDs.CONTENT_FRAME_LIVEBLOGGING),
				SportsActivityResourceIDs.CONTENT_FRAME_LIVEBLOGGING);
		
		// visibility states of frames (position)
		positionManager.registerPositionVisibilitySetting(FRAGMENT_POSITION_FULL, PositionManager.VISIBILITY_SETTING.NORMAL);
		positionManager.registerPositionVisibilitySetting(FRAGMENT_POSITION_LEFT, PositionManager.VISIBILITY_SETTING.NORMAL);
		positionManager.registerPositionVisibilitySetting(FRAGMENT_POSITION_RIGHT, PositionManager.VISIBILITY_SETTING.NORMAL);
		positionManager.registerPositionVisibilitySetting(FRAGMENT_POSITION_LIVEBLOGGING, PositionManager.VISIBILITY_SETTING.NORMAL);

		// smartphone behaviours
		positionManager.registerPositionSmartphoneForBehaviour("isHtml", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isEmergency", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isHome", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isNewsList", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isDetails", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isDetailsFull", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isDetailsNav", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isVideoList", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isPhotoList", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isPhotoGallery", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isLiveblogging", FRAGMENT_POSITION_FULL);		
		positionManager.registerPositionSmartphoneForBehaviour("isEventListEditorial", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isEditorial", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isPhoto", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isVideo", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isScheduleByDay", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isVideoByChannel", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isScheduleByChannel", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isVideoByDay", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isEventListVideo", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isVideoBySport", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isVideoByTournament", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isEventListSchedule", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isScheduleBySport", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isScheduleByTournament", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isCountryList", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isScheduleByCountry", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isAthleteByCountry", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isMedalByCountry", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isMedallistByCountry", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isMedalTable", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isEventListMedals", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isMedalBySport", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isMedalByCountryBySport", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isEventListAthletes", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isAthleteBySport", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isAthleteCountryList", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isAthleteByCountryGender", FRAGMENT_POSITION_FULL);
		
		// clients contents
		positionManager.registerPositionSmartphoneForBehaviour("isSettings", FRAGMENT_POSITION_FULL);
		positionManager.registerPositionSmartphoneForBehaviour("isClientContent", FRAGMENT_POSITION_FULL);

		// tablet behaviours
		positionManager.registerPositionTabletForBehaviour("isLiveblogging", FRAGMENT_POSITION_LIVEBLOGGING);
		positionManager.registerPositionTabletForBehaviour("isEmergency", FRAGMENT_POSITION_FULL);

		// Runs after all defaults, so a subclass registration made here comes after the base one
		// for the same behaviour.
		afterRegisteringPositionsForDefaultBehaviours(positionManager);
	}

	protected void afterRegisteringPositionsForDefaultBehaviours(
			PositionManager positionManager) {
	}

	/**
	 * Does nothing unless social sharing is enabled. The share wiring is done only while the
	 * settings manager holds no share provider, so later menu rebuilds, such as those the drawer
	 * triggers, skip it.
	 */
	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
    	if (getAppSettings().getSocialAndShareSettings().isSocialShareEnabled()) {
    		// Only phones with share visible inflate the menu that holds the share item.
    		if (!getAppSettingsManager().getSettings().isTablet() && getAppSettingsManager().isShareVisible()) {
    			getSupportMenuInflater().inflate(R.menu.main, menu);
    		}

    		if (getAppSettingsManager().getShareActionProvider() == null) {
				ShareActionProvider sap = new ShareActionProvider(getSupportActionBar().getThemedContext());
				// Tablets wire the fake action bar button; phones hand over the share menu item.
				// findItem returns null when the menu was not inflated above.
				if (getAppSettingsManager().getSettings().isTablet()) {
					if (mActionBarShare != null) {
						mActionBarShare.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
                                startActivity(getAppSettingsManager().getShareIntent());
                                // Re-checked at click time, so tracking stops if sharing is
                                // switched off after wiring.
                                if (getAppSettings().getSocialAndShareSettings().isSocialShareEnabled()) {
    	            				sendTrackEventForShare();     	            				
    	            			}
                            }
						});
						getAppSettingsManager().setActionBarShare(mActionBarShare);
					}
				} else {
					com.actionbarsherlock.view.MenuItem mi = menu.findItem(R.id.renrovo_share);
					getAppSettingsManager().setMenuItemShare(mi);
				}
				getAppSettingsManager().setShareActionProvider(sap);
				getLogger().debug("SportsActivity onCreateOptionsMenu getAppSettingsManager().getShareIntent()  = " + getAppSettingsManager().getShareIntent());
				
				
				// With no share intent yet, the icon starts hidden.
				if (getAppSettingsManager().getShareIntent() == null) {
					getAppSettingsManager().hideShareIcon();
				}
				
				// When the app-wide share flag is off, the stored button and menu item are cleared
				// again. The provider stays set, so wiring is not retried.
				if (!SportsApplication.getApplication().isShareVisible()) {
					getLogger().info("SportsActivity onCreateOptionsMenu share disabled");						
					
					getAppSettingsManager().setActionBarShare(null);
					getAppSettingsManager().setMenuItemShare(null);
				}
    		}
    	}
		return super.onCreateOptionsMenu(menu);
	}

	protected void sendTrackEventForShare() {}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * On phones the toggle handles the home/up item first. Tablets skip it because their real
	 * action bar is hidden.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (!getAppSettings().isTablet()) {
			// ActionBarDrawerToggle expects an android.view.MenuItem, so the Sherlock item is
			// wrapped.
			if (mDrawerToggle.onOptionsItemSelected(getMenuItem(item))) {
				return true;
			}
		}
		
		return super.onOptionsItemSelected(item); 
	}

	/**
	 * Minimal adapter from a Sherlock menu item to an android.view.MenuItem. Only getItemId
	 * delegates; every other getter returns a fixed default. Every setter that returns MenuItem
	 * returns null, so calls must not be chained on it.
	 */
	protected MenuItem getMenuItem(final com.actionbarsherlock.view.MenuItem item) {
		return new MenuItem() {

			@Override
			public char getAlphabeticShortcut() {
				return 0;
			}

			@Override
			public int getGroupId() {
				return 0;
			}

			@Override
			public Drawable getIcon() {
				return null;
			}

			@Override
			public Intent getIntent() {
				return null;
			}

			@Override
			public int getItemId() {
				// The item ID is the only value the drawer toggle needs to recognise the home
				// item.
				return item.getItemId();
			}

			@Override
			public ContextMenuInfo getMenuInfo() {
				return null;
			}

			@Override
			public char getNumericShortcut() {
				return 0;
			}

			@Override
			public int getOrder() {
				return 0;
			}

			@Override
			public SubMenu getSubMenu() {
				return null;
			}

			@Override
			public CharSequence getTitle() {
				return null;
			}

			@Override
			public CharSequence getTitleCondensed() {
				return null;
			}

			@Override
			public boolean hasSubMenu() {
				return false;
			}

			@Override
			public boolean isCheckable() {
				return false;
			}

			@Override
			public boolean isChecked() {
				return false;
			}

			@Override
			public boolean isEnabled() {
				return true;
			}

			@Override
			public boolean isVisible() {
				return false;
			}

			@Override
			public MenuItem setAlphabeticShortcut(char alphaChar) {
				return null;
			}

			@Override
			public MenuItem setCheckable(boolean checkable) {
				return null;
			}

			@Override
			public MenuItem setChecked(boolean checked) {
				return null;
			}

			@Override
			public MenuItem setEnabled(boolean enabled) {
				return null;
			}

			@Override
			public MenuItem setIcon(int iconRes) {
				return null;
			}

			@Override
			public MenuItem setIcon(Drawable icon) {
				return null;
			}

			@Override
			public MenuItem setIntent(Intent intent) {
				return null;
			}

			@Override
			public MenuItem setNumericShortcut(char numericChar) {
				return null;
			}

			@Override
			public MenuItem setOnMenuItemClickListener(
					OnMenuItemClickListener menuItemClickListener) {
				return null;
			}

			@Override
			public MenuItem setShortcut(char numericChar, char alphaChar) {
				return null;
			}

			@Override
			public void setShowAsAction(int actionEnum) {
			}

			@Override
			public MenuItem setTitle(int title) {
				return null;
			}

			@Override
			public MenuItem setTitle(CharSequence title) {
				return null;
			}

			@Override
			public MenuItem setTitleCondensed(CharSequence title) {
				return null;
			}

			@Override
			public MenuItem setVisible(boolean visible) {
				return null;
			}

			@Override
			public ActionProvider getActionProvider() {
				return null;
			}

			@Override
			public View getActionView() {
				return null;
			}

			@Override
			public MenuItem setActionProvider(ActionProvider actionProvider ) {
				return null;
			}

			@Override
			public MenuItem setActionView(int resId) {
				return null;
			}

			@Override
			public MenuItem setActionView(View view) {
				return null;
			}

			@Override
			public MenuItem setShowAsActionFlags(int actionEnum) {
				return null;
			}

			@Override
			public boolean collapseActionView() {
				return false;
			}

            @Override
            public boolean expandActionView() {
                return false;
            }

            @Override
            public boolean isActionViewExpanded() {
                return false;
            }

            @Override
            public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
                return null;
            }

        };
	}

	/**
	 * Subclass hook, expected to store a fragment manager through setSportsFragmentManager; it
	 * receives the inflated content view.
	 */
	protected void setupSportsFragmentManager(View view) {
	}
	
	/**
	 * Restores the drawer indicator only after the saved instance state has been applied.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

	/**
	 * Unbinds every view under the content root and disposes the drawer view model, so the shared
	 * settings manager keeps no bindings to this activity's views.
	 */
	@Override
	protected void onDestroy() {	
		super.onDestroy();

		getAppSettingsManager().getViewBinder().clearBindingForViewAndChildren(findViewById(android.R.id.content));
		getAppSettingsManager().getNavigationDrawer().dispose();
	}

	/**
	 * After each resume the drawer menu is reloaded, normally with Item.empty, unless a one-shot
	 * skip was requested.
	 */
	@Override
    protected void onPostResume(){
        super.onPostResume();
        getLogger().debug("SportsActivity onPostResume");

        if (mShouldReloadOnResume) {
            getLogger().info("SportsActivity onPostResume RELOADING!");
            getAppSettingsManager().getNavigationDrawer().reloadMenu(mItemToResumeFrom);
        } else {
            getLogger().info("SportsActivity onPostResume NOT RELOADING, resetting!");
            // The skip applies to one resume only.
            setShouldReloadOnResume(true);
        }

        // The intent item is consumed: only the first resume after onCreate can see it.
        setItemToResumeFrom(Item.empty);
    }
	
	/**
	 * Records this class as the current context and handles first-run preferences and push
	 * registration.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getLogger().debug("SportsActivity onResume");

		getAppSettingsManager().setContextClass(getClass());

        // "firstRun" defaults to true when absent. While it reads true, every resume rewrites
        // "registration_id" to "none" and commits it synchronously.
        if (getPreferences().getBoolean("firstRun", true)) {
			getEditor().putString("registration_id", "none");
			getEditor().commit();
        }

		
		// Re-registers the device and resynchronises subscriptions on every resume while push is
		// enabled.
		if (getAppSettingsManager().isPushNotificationsEnabled ())	 {
			Utils.registerDevice(this);
			checkAndResubscribeToNotifications();
		}
	}

	/**
	 * Brings seven push topics in line with the saved settings. For each flag it subscribes when
	 * true and unsubscribes when false. The log line shows only the first three flags.
	 */
	public void checkAndResubscribeToNotifications () {
		// check notifications
		boolean notify_on_medals = SavedSettingsManager.INSTANCE.readNotifyOnMedals();
		boolean notify_on_my_country_medals = SavedSettingsManager.INSTANCE.readNotifyOnMyCountryMedals();
		boolean notify_on_news = SavedSettingsManager.INSTANCE.readNotifyOnNews();	
		boolean notify_on_daily_summary = SavedSettingsManager.INSTANCE.readNotifyOnDailySummary();
		boolean notify_on_my_country_daily = SavedSettingsManager.INSTANCE.readNotifyOnMyCountryDailySummary();
		boolean notify_on_hockey_final_score = SavedSettingsManager.INSTANCE.readNotifyOnHockeyFinalScore();
		boolean notify_on_curling_final_score = SavedSettingsManager.INSTANCE.readNotifyOnCurlingFinalScore();


		getLogger().debug("SportsActivity checkAndResubscribeToNotifications medals = " + notify_on_medals + 
				", favorite country = " + notify_on_my_country_medals + 
				" news = " + notify_on_news);


		if (notify_on_medals) {
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToMedals();
		} else {
			SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromMedals();
		}

		if (notify_on_my_country_medals) {
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCountryMedals();
		} else {
			SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCountryMedals();
		}

		if (notify_on_my_country_daily) {
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCountrySummary();
		} else {
			SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCountrySummary();
		}

		if (notify_on_news) {
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToNews();
		} else {
			SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromNews();
		}

		if (notify_on_daily_summary) {
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToDailySummary();
		} else {
			SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromDailySummary();
		}

		if (notify_on_hockey_final_score) {
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToHockey();
		} else {
			SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromHockey();
		}

		if (notify_on_curling_final_score) {
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToCurling();
		} else {
			SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromCurling();
		}

		afterCheckingAndResubscribingToNotifications();
	}

	protected void afterCheckingAndResubscribingToNotifications() {
	}

	/**
	 * Statistics START only when tracking is on; ADV_INIT is always sent. onStop sends the
	 * matching STOP and ADV_HIDE.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		getLogger().debug("SportsActivity onStart");
		
		if (getAppSettings().getLoggingSettings().isTrackingServiceEnabled()) {
			getAppSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_START);
		}
		
    	getAppSettingsManager().getAdvertisingHandler().sendEmptyMessage(HandlerMessages.ADV_INIT);
	}
	@Override
	protected void onPause() {
		isFirstTime = false;
		
		super.onPause();
		getLogger().debug("SportsActivity onPause");
	}
	/**
	 * Mirrors onStart: statistics stop only when tracking is on, while the advertising hide
	 * message is always sent.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		getLogger().debug("SportsActivity onStop");
		
		if (getAppSettings().getLoggingSettings().isTrackingServiceEnabled()) {
			getAppSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_STOP);
		}
		
		getAppSettingsManager().getAdvertisingHandler().sendEmptyMessage(HandlerMessages.ADV_HIDE);
	}

	protected void afterOnCreate() {
		
	}
	
	/**
	 * Returns the activity reference set through setActivity, not necessarily this object.
	 */
	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		this.mView = view;
	}

	public Settings getAppSettings() {
		return mAppSettings;
	}

	public void setAppSettings(Settings appSettings) {
		this.mAppSettings = appSettings;
	}


	public IFragmentManager getSportsFragmentManager() {
		return mSportsFragmentManager;
	}

	public void setSportsFragmentManager(IFragmentManager sportsFragmentManager) {
		this.mSportsFragmentManager = sportsFragmentManager;
	}

	public SportsVisibilityManager getSportsVisibilityManager() {
		return mSportsVisibilityManager;
	}

	public void setSportsVisibilityManager(
			SportsVisibilityManager sportsVisibilityManager) {
		this.mSportsVisibilityManager = sportsVisibilityManager;
	}

	public SettingsManager getAppSettingsManager() {
		return mAppSettingsManager;
	}

	public void setAppSettingsManager(SettingsManager appSettingsManager) {
		this.mAppSettingsManager = appSettingsManager;
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		this.mPreferences = preferences;
	}

	public Editor getEditor() {
		return mEditor;
	}

	public void setEditor(Editor editor) {
		this.mEditor = editor;
	}

	public Item getItemToResumeFrom() {
		return mItemToResumeFrom;
	}

	public void setItemToResumeFrom(Item itemToResumeFrom) {
		this.mItemToResumeFrom = itemToResumeFrom;
	}

    public ILogger getLogger() {
        return mLogger;
    }

    public void setLogger(ILogger logger) {
        this.mLogger = logger;
    }

	/**
	 * Stores the title and updates the title views. On phones an empty title shows the logo and a
	 * non-empty one shows the text. Tablets always show the logo and ignore the text. The views
	 * must have been found before this call.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getLogger().info("SportsActivity setTitle mTitle = " + mTitle);
		    
		if (!getAppSettings().isTablet()) {
            // The title must be non-null, because equals is called on it directly.
            if (mTitle.equals("")) {
                mActionBarTitle.setVisibility(View.GONE);
                mActionBarTitleLogo.setVisibility(View.VISIBLE);
            } else {
                mActionBarTitleLogo.setVisibility(View.GONE);
                mActionBarTitle.setVisibility(View.VISIBLE);
                mActionBarTitle.setText(mTitle);
            }
		} else {
            mActionBarTitleLogo.setVisibility(View.VISIBLE);
            mActionBarTitle.setVisibility(View.GONE);
		}
	}

    /**
     * Read by onPostResume; set to false before the activity is next resumed to skip exactly one
     * menu reload.
     */
    public boolean isShouldReloadOnResume() {
        return mShouldReloadOnResume;
    }

    public void setShouldReloadOnResume(boolean shouldReloadOnResume) {
        this.mShouldReloadOnResume = shouldReloadOnResume;
    }
}
