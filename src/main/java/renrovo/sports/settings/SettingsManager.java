/*
 * Holds the application-wide state shared by screens: typed settings sections, fonts, handlers,
 * service objects and the share-action state. Construction either fills every settings section
 * with defaults or, in the properties-based constructors, first runs the default path and then
 * overwrites the sections with values pulled from a raw properties resource. The feed retriever
 * gets its extension parsers during construction, and later connection and cache timeouts are
 * pushed into it. The share methods keep one pending intent and propagate it to a
 * ShareActionProvider, a button and a menu item, and they redraw the options menu when visibility
 * changes.
 */
package renrovo.sports.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.sport.MatchParser;
import com.renrovo.sport.MedalCountParser;
import com.renrovo.tdmf.AdvertisingParser;
import com.renrovo.tdmf.ExtendedTDMFMessageRetriever;
import com.renrovo.tdmf.IExtendedTDMFMessageRetriever;
import com.renrovo.tdmf.SsoExtensionParser;
import com.renrovo.tdmf.TrackingParser;
import com.renrovo.tdmf.VersioningExtensionParser;
import com.renrovo.utils.PedanticLogger;

import renrovo.sports.PositionManager;
import renrovo.sports.PushNotificationManager;
import renrovo.sports.ValueConverters;
import renrovo.sports.advertising.NewAdvertisingHandler;
import renrovo.sports.analytics.TrackingHandler;
import renrovo.sports.data.CompetitorOlyParser;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.LayoutParser;
import renrovo.sports.data.ProgressBarParser;
import renrovo.sports.data.ResultParser;
import renrovo.sports.data.SwitchParser;
import renrovo.sports.data.TimeDurationParser;
import renrovo.sports.data.VideoParser;
import renrovo.sports.services.FragmentFactory;
import renrovo.sports.services.FragmentRegistry;
import renrovo.sports.services.IAdvertisingService;
import renrovo.sports.services.IFragmentManager;
import renrovo.sports.services.IItemExecutor;
import renrovo.sports.services.INavigationDrawer;
import renrovo.sports.services.INavigationDrawerHandler;
import renrovo.sports.services.ISQLiteDataSource;
import renrovo.sports.services.IVisibilityManager;
import renrovo.sports.settings.data.AdvertisingSettings;
import renrovo.sports.settings.data.ConnectionSettings;
import renrovo.sports.settings.data.ContactSettings;
import renrovo.sports.settings.data.GeneralSettings;
import renrovo.sports.settings.data.LoggingSettings;
import renrovo.sports.settings.data.PushNotificationSettings;
import renrovo.sports.settings.data.SocialAndShareSettings;
import renrovo.sports.settings.data.SplashAndInterstitialSettings;
import renrovo.sports.settings.data.UrlAndFilenameSettings;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * The font methods call toLowerCase() without a Locale, which is the lint check this annotation
 * silences.
 */
@SuppressLint("DefaultLocale")
public class SettingsManager 
{
	/**
	 * Passed to the retriever created by the non-mock constructor, so feeds are cached for 300
	 * seconds until setTDMFRetrieverCacheTimeout changes it.
	 */
	private static final int DEFAULT_FEED_CACHE_TIMEOUT_IN_SECONDS = 5 * 60;	//5 minutes default
	
	/**
	 * Starts as the no-op logger so calls made before a constructor assigns the real logger do not
	 * hit null.
	 */
	private ILogger mLogger = NullLogger.instance;
	
	private Typeface mDefaultFont;
	/**
	 * Keys are stored lower-cased by registerFont, which makes getFont lookups case-insensitive;
	 * managerPreInit replaces this map with a new empty one.
	 */
	private HashMap<String, Typeface> mRegisteredFonts  = new HashMap<String, Typeface>();
	
	private String mAppName;
	
	/**
	 * Created fresh by managerPreInit; every constructor then assigns its sections, so getSettings
	 * is non-null after construction.
	 */
	private Settings mSettings;

	private IFragmentManager mFragmentManager;
	private FragmentRegistry mFragmentRegistry;
	private FragmentFactory mFragmentFactory;

	private ValueConverters mDefaultValueConverters;

	private ViewBinder mViewBinder;

	private IExtendedTDMFMessageRetriever mExtendedTDMFMessageRetriever;

	private PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Stays null until setPushNotificationsEnabled(true) is called at least once.
	 */
	private PushNotificationManager mPushNotificationManager = null;

	private Application mParentApplication;
	private Activity	mParentActivity;

	private SharedPreferences mSharedPreferences;       //Used for general preferences
 
	private Handler mTitleHandler = null;
	private NewAdvertisingHandler mAdvertisingHandler = null;
	private Handler mErrorDialogHandler = null;
	private TrackingHandler mStatLoggingHandler = null;
	private Handler mEntitlementHandler = null;

	private IItemExecutor mItemExecutor;
	
	private INavigationDrawerHandler mNavigationDrawerHandler = null;
	private INavigationDrawer mNavigationDrawer = null;
	
	private IVisibilityManager mVisibilityManager = null;
	
	private IAdvertisingService mAdvertisingService;

	private boolean mPushNotificationsEnabled;
	private PositionManager mPositionManager;

	private ISQLiteDataSource mSaveForLaterDataSource;
	
	private ISavedSettingsManager mSavedSettingsManager;
	
	/**
	 * Mirrors the last call to showShareIcon or hideShareIcon; starts true even though nothing has
	 * been shown yet.
	 */
	private boolean shareVisible = true;
	/**
	 * The pending share intent; it survives without a provider so setShareActionProvider can
	 * attach it later.
	 */
	private Intent shareIntent = null;
	private ShareActionProvider shareActionProvider = null;
	
	/**
	 * Optional views toggled by showShareIcon and hideShareIcon; either may be null, in which case
	 * it is skipped.
	 */
	private ImageButton actionBarShare = null;
	private MenuItem menuItemShare = null;
	
	//region SettingsManager Constructors
	
	public SettingsManager(Application application, ILogger logger, int rawPropertiesId, int androidLoggingLevel, boolean isDeveloperVersion){
    	// An empty tag makes managerPreInit skip opening shared preferences; they are opened below
    	// from the tag in GeneralSettings. The delegated call also creates the retriever that the
    	// timeout setters below depend on.
    	this(application, logger, "", androidLoggingLevel, isDeveloperVersion);
    	mLogger = logger;
    	
    	try {
    		// Each pull below replaces the default section the delegated constructor installed, so
    		// the properties resource wins over the defaults.
    		ISettingsProvider settingsProvider = SettingsProvider.loadFromProperties(application, rawPropertiesId, mLogger);
    		
    		UrlAndFilenameSettings urlAndFilenameSettings = settingsProvider.pull(UrlAndFilenameSettings.class);
    		mSettings.setUrlAndFilenameSettings(urlAndFilenameSettings);
    		
    		SplashAndInterstitialSettings splashAndInterstitialSettings = settingsProvider.pull(SplashAndInterstitialSettings.class);
    		mSettings.setSplashAndInterstitialSettings(splashAndInterstitialSettings);
    		
        	SocialAndShareSettings socialAndShareSettings = settingsProvider.pull(SocialAndShareSettings.class);
    		mSettings.setSocialAndShareSettings(socialAndShareSettings);
    		
    		PushNotificationSettings pushNotificationSettings = settingsProvider.pull(PushNotificationSettings.class);
    		mSettings.setPushNotificationSettings(pushNotificationSettings);
    		// Enabling here creates the PushNotificationManager with this instance while the
    		// contact, connection, general, logging and advertising sections still hold defaults.
    		setPushNotificationsEnabled(pushNotificationSettings.isPushNotificationsEnabled());
    		
    		ContactSettings contactSettings = settingsProvider.pull(ContactSettings.class);
    		mSettings.setContactSettings(contactSettings);

    		ConnectionSettings connectionSettings = settingsProvider.pull(ConnectionSettings.class);
    		mSettings.setConnectionSettings(connectionSettings);
    		// The cache timeout reaches only the retriever and is not written back to
    		// ConnectionSettings, unlike the connection timeout on the next line.
    		setTDMFRetrieverCacheTimeout(connectionSettings.getFeedCacheTimeoutInSeconds());
    		// The value passed equals the one already in ConnectionSettings, so
    		// setTDMFRetrieverTimeout updates only the retriever and does not rewrite the setting.
    		setTDMFRetrieverTimeout(connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
    		mLogger.verbose("SettingsManager ConnectionSettings TDMFRetrieverTimeout = " + connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
    		
    		GeneralSettings generalSettings = settingsProvider.pull(GeneralSettings.class);
    		mSettings.setGeneralSettings(generalSettings);
    		// Replaces the null preferences left by the empty tag; mParentApplication is already
    		// set because managerPreInit ran in the delegated constructor.
    		setSharedPreferences(mParentApplication.getApplicationContext().getSharedPreferences(mSettings.getGeneralSettings().getSharedPreferencesTag(), Context.MODE_PRIVATE));
    		
    		LoggingSettings loggingSettings = settingsProvider.pull(LoggingSettings.class);
    		mSettings.setLoggingSettings(loggingSettings);
    		
    		// This static level is shared by every PedanticLogger user, so it overrides the
    		// androidLoggingLevel parameter the delegated constructor applied. For example, a
    		// parameter of 2 followed by a properties level of 5 ends at 5.
    		PedanticLogger.mLogLevel = mSettings.getLoggingSettings().getAndroidLoggingLevel();
    		this.mLogger.setLoggingLevel(mSettings.getLoggingSettings().getAndroidLoggingLevel());
    		
    		AdvertisingSettings advertisingSettings = settingsProvider.pull(AdvertisingSettings.class);
    		mSettings.setAdvertisingSettings(advertisingSettings);
    		
    	} catch (Exception e){
    		this.mLogger.error("SettingsManager failed loading settings, Exception = " +e.getMessage());
    	}
	}
	
	public SettingsManager(Application application, ILogger logger, int rawPropertiesId, int androidLoggingLevel, boolean isDeveloperVersion, IExtendedTDMFMessageRetriever extendedTDMFMessageRetrieverMock){
    	// Same loading sequence as the constructor above, but the supplied retriever is used
    	// instead of a new one, so the timeout setters below configure that object.
    	this(application, logger, "", androidLoggingLevel, isDeveloperVersion, extendedTDMFMessageRetrieverMock);
    	mLogger = logger;
    	
    	try {
    		ISettingsProvider settingsProvider = SettingsProvider.loadFromProperties(application, rawPropertiesId, mLogger);
    		
    		UrlAndFilenameSettings urlAndFilenameSettings = settingsProvider.pull(UrlAndFilenameSettings.class);
    		mSettings.setUrlAndFilenameSettings(urlAndFilenameSettings);
    		
    		SplashAndInterstitialSettings splashAndInterstitialSettings = settingsProvider.pull(SplashAndInterstitialSettings.class);
    		mSettings.setSplashAndInterstitialSettings(splashAndInterstitialSettings);
    		
        	SocialAndShareSettings socialAndShareSettings = settingsProvider.pull(SocialAndShareSettings.class);
    		mSettings.setSocialAndShareSettings(socialAndShareSettings);
    		
    		PushNotificationSettings pushNotificationSettings = settingsProvider.pull(PushNotificationSettings.class);
    		mSettings.setPushNotificationSettings(pushNotificationSettings);
    		setPushNotificationsEnabled(pushNotificationSettings.isPushNotificationsEnabled());
    		
    		ContactSettings contactSettings = settingsProvider.pull(ContactSettings.class);
    		mSettings.setContactSettings(contactSettings);

    		ConnectionSettings connectionSettings = settingsProvider.pull(ConnectionSettings.class);
    		mSettings.setConnectionSettings(connectionSettings);
    		setTDMFRetrieverCacheTimeout(connectionSettings.getFeedCacheTimeoutInSeconds());
    		setTDMFRetrieverTimeout(connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
    		mLogger.verbose("SettingsManager ConnectionSettings TDMFRetrieverTimeout = " + connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
    		
    		GeneralSettings generalSettings = settingsProvider.pull(GeneralSettings.class);
    		mSettings.setGeneralSettings(generalSettings);
    		setSharedPreferences(mParentApplication.getApplicationContext().getSharedPreferences(mSettings.getGeneralSettings().getSharedPreferencesTag(), Context.MODE_PRIVATE));
    		
    		LoggingSettings loggingSettings = settingsProvider.pull(LoggingSettings.class);
    		mSettings.setLoggingSettings(loggingSettings);
    		
    		PedanticLogger.mLogLevel = mSettings.getLoggingSettings().getAndroidLoggingLevel();
    		this.mLogger.setLoggingLevel(mSettings.getLoggingSettings().getAndroidLoggingLevel());
    		
    		AdvertisingSettings advertisingSettings = settingsProvider.pull(AdvertisingSettings.class);
    		mSettings.setAdvertisingSettings(advertisingSettings);
    		
    	} catch (Exception e){
    		this.mLogger.error("SettingsManager failed loading settings, Exception = " +e.getMessage());
    	}
	}
	
	/**
	 * Shorthand that always takes the developer path, so the view binder and retriever log through
	 * the given logger.
	 */
	public SettingsManager(Application application, ILogger logger, String sharedPreferencesTag, int androidLoggingLevel){
		this(application, logger, sharedPreferencesTag, androidLoggingLevel, true);		
	}
	
	
	public SettingsManager(Application application, ILogger logger, String sharedPreferencesTag, int androidLoggingLevel, boolean isDeveloperVersion){
		
		// Must run first: it creates mSettings and assigns mLogger, both of which every later step
		// in this constructor uses.
		managerPreInit(application, logger, sharedPreferencesTag);
		
		PedanticLogger.mLogLevel = androidLoggingLevel;
		this.mLogger.setLoggingLevel(androidLoggingLevel);

		// Only the developer path gives the ViewBinder and the retriever the real logger;
		// otherwise both get the no-op logger, while this manager still logs through mLogger.
		if (isDeveloperVersion==true) {
			ViewBinder viewBinder = new ViewBinder(UiThreadScheduler.instance, mLogger);
			this.mViewBinder = viewBinder;

			ExtendedTDMFMessageRetriever extendedTDMFMessageRetriever = new ExtendedTDMFMessageRetriever(mLogger, DEFAULT_FEED_CACHE_TIMEOUT_IN_SECONDS);
			mExtendedTDMFMessageRetriever = extendedTDMFMessageRetriever;
		} 
		else {
			ViewBinder viewBinder = new ViewBinder(UiThreadScheduler.instance, NullLogger.instance);
			this.mViewBinder = viewBinder;

			ExtendedTDMFMessageRetriever extendedTDMFMessageRetriever = new ExtendedTDMFMessageRetriever(NullLogger.instance, DEFAULT_FEED_CACHE_TIMEOUT_IN_SECONDS);
			mExtendedTDMFMessageRetriever = extendedTDMFMessageRetriever;
		}
		
		// The retriever must exist before this call; it receives one parser per extension name it
		// may meet in a feed.
		registerExtensionParsers(mExtendedTDMFMessageRetriever);
		
		mFragmentRegistry = new FragmentRegistry();
		// FragmentFactory and PositionManager receive this instance before the settings sections
		// below are assigned.
		mFragmentFactory = new FragmentFactory(mFragmentRegistry, this);


		mPositionManager = new PositionManager(this);


		// Installs a default object for each section except SplashAndInterstitialSettings, which
		// only the properties-based constructors set.
		mSettings.setUrlAndFilenameSettings(new UrlAndFilenameSettings());
		mSettings.setSocialAndShareSettings(new SocialAndShareSettings());
		mSettings.setPushNotificationSettings(new PushNotificationSettings());
		mSettings.setContactSettings(new ContactSettings());
		mSettings.setConnectionSettings(new ConnectionSettings());
		mSettings.setGeneralSettings(new GeneralSettings());
		mSettings.setLoggingSettings(new LoggingSettings());
		mSettings.setAdvertisingSettings(new AdvertisingSettings());
		
		// Keeps the stored logging setting consistent with the level just applied to
		// PedanticLogger and mLogger.
		mSettings.getLoggingSettings().setAndroidLoggingLevel(androidLoggingLevel);

	}
	
	
	/**
	 * Identical to the constructor above except that the caller supplies the retriever. It must be
	 * non-null, because registerExtensionParsers calls it directly, and no cache timeout is set on
	 * it here.
	 */
	public SettingsManager(Application application, ILogger logger, String sharedPreferencesTag, int androidLoggingLevel,  boolean isDeveloperVersion, IExtendedTDMFMessageRetriever extendedTDMFMessageRetrieverMock){
		
		managerPreInit(application, logger, sharedPreferencesTag);
		
		PedanticLogger.mLogLevel = androidLoggingLevel;
		this.mLogger.setLoggingLevel(androidLoggingLevel);

		if (isDeveloperVersion==true) {
			ViewBinder viewBinder = new ViewBinder(UiThreadScheduler.instance, mLogger);
			this.mViewBinder = viewBinder;
		} 
		else {
			ViewBinder viewBinder = new ViewBinder(UiThreadScheduler.instance, NullLogger.instance);
			this.mViewBinder = viewBinder;
		}
		
		// The parsers are registered on the supplied object, so a mock sees the same registrations
		// as a real retriever.
		mExtendedTDMFMessageRetriever = extendedTDMFMessageRetrieverMock;
		
		registerExtensionParsers(mExtendedTDMFMessageRetriever);
		
		mFragmentRegistry = new FragmentRegistry();
		mFragmentFactory = new FragmentFactory(mFragmentRegistry, this);
		mPositionManager = new PositionManager(this);


		mSettings.setUrlAndFilenameSettings(new UrlAndFilenameSettings());
		mSettings.setSocialAndShareSettings(new SocialAndShareSettings());
		mSettings.setPushNotificationSettings(new PushNotificationSettings());
		mSettings.setContactSettings(new ContactSettings());
		mSettings.setConnectionSettings(new ConnectionSettings());
		mSettings.setGeneralSettings(new GeneralSettings());
		mSettings.setLoggingSettings(new LoggingSettings());
		mSettings.setAdvertisingSettings(new AdvertisingSettings());
		
		mSettings.getLoggingSettings().setAndroidLoggingLevel(androidLoggingLevel);

	}
	
	
	/**
	 * Resets the per-instance state that the constructors rely on. The tag must be non-null
	 * because equalsIgnoreCase is called on it; an empty tag leaves mSharedPreferences null until
	 * setSharedPreferences is called.
	 */
	private void managerPreInit(Application application, ILogger logger, String sharedPreferencesTag){

		mParentApplication = application;
		mSettings = new Settings();
		mRegisteredFonts = new HashMap<String, Typeface>();

		mLogger = logger;
		
		if (!sharedPreferencesTag.equalsIgnoreCase("")){
			mSharedPreferences = mParentApplication.getApplicationContext().getSharedPreferences(sharedPreferencesTag, Context.MODE_PRIVATE);		
		}

	}



	/**
	 * Maps each extension name to the parser the retriever uses for it. Five parsers from the
	 * sport and data packages and four more from the data package take the logger; the four tdmf
	 * parsers are built without one.
	 */
	private void registerExtensionParsers(IExtendedTDMFMessageRetriever extendedTDMFMessageRetriever) {
		
		extendedTDMFMessageRetriever.registerExtensionParser("Match", new MatchParser(mLogger));
		extendedTDMFMessageRetriever.registerExtensionParser("Video", new VideoParser(mLogger));
		extendedTDMFMessageRetriever.registerExtensionParser("MedalCount", new MedalCountParser(mLogger));
		extendedTDMFMessageRetriever.registerExtensionParser("TimeDuration", new TimeDurationParser(mLogger));
		extendedTDMFMessageRetriever.registerExtensionParser("Layout", new LayoutParser(mLogger));
		
		extendedTDMFMessageRetriever.registerExtensionParser("Tracking", new TrackingParser());
		extendedTDMFMessageRetriever.registerExtensionParser("SSO", new SsoExtensionParser());
		extendedTDMFMessageRetriever.registerExtensionParser("Advertising", new AdvertisingParser());
		extendedTDMFMessageRetriever.registerExtensionParser("Versioning", new VersioningExtensionParser());

		extendedTDMFMessageRetriever.registerExtensionParser("CompetitorOly", new CompetitorOlyParser(mLogger));
		extendedTDMFMessageRetriever.registerExtensionParser("ProgressBar", new ProgressBarParser(mLogger));
		extendedTDMFMessageRetriever.registerExtensionParser("Result", new ResultParser(mLogger));	
		extendedTDMFMessageRetriever.registerExtensionParser("Switch", new SwitchParser(mLogger));
	}

	
	//NavigationDrawer related stuff
	
	public INavigationDrawer getNavigationDrawer() {
		return mNavigationDrawer;
	}

	public void setNavigationDrawer(INavigationDrawer navigationDrawer) {
		this.mNavigationDrawer = navigationDrawer;
	}
	
	public INavigationDrawerHandler getNavigationDrawerHandler() {
		return mNavigationDrawerHandler;
	}

	public void setNavigationDrawerHandler(
			INavigationDrawerHandler navigationDrawerHandler) {
		this.mNavigationDrawerHandler = navigationDrawerHandler;
	}

	
	/**
	 * The key must be non-null because it is lower-cased before storing; registering "Title" and
	 * then "TITLE" keeps only the second font.
	 */
	public void registerFont(String key, Typeface font) {
		mRegisteredFonts.put(key.toLowerCase(), font);
	}
	

	/**
	 * Falls back to the default font for a null, empty or unregistered key, for example
	 * getFont("TITLE") after registerFont("title", f) returns f, while getFont("body") with
	 * nothing registered returns mDefaultFont, which is null if setDefaultFont was never called.
	 */
	public Typeface getFont(String key) {
		if (key != null && !key.equalsIgnoreCase("") && mRegisteredFonts.containsKey(key.toLowerCase()))
			return mRegisteredFonts.get(key.toLowerCase());
		else
			return mDefaultFont;
	}

	public Typeface getDefaultFont() {
		return mDefaultFont;
	}

	public void setDefaultFont(Typeface newDefaultFont) {
		mDefaultFont = newDefaultFont;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String value) {
		mAppName = value;
	}

	public ILogger getLogger() {
		return mLogger;
	}

	/**
	 * ValueConverters is created on the first call and reused afterwards, with only its activity
	 * swapped, so converters keep their state across activity changes.
	 */
	public void setParentActivity(Activity parentActivity){
		this.mParentActivity = parentActivity;

		if (mDefaultValueConverters==null){
			mDefaultValueConverters = new ValueConverters(parentActivity, this);  
		}
		else{
			mDefaultValueConverters.setParentActivity(parentActivity);
		}
	}

	public void setContextClass(Class<?> contextClass) {
		// Goes through getFragmentFactory so a factory exists even if the field is null.
		getFragmentFactory().setContextClass(contextClass);		
	}
	
	public Application getParentApplication() {
		return mParentApplication;
	}

	public void setParentApplication(Application parentApplication) {
		this.mParentApplication = parentApplication;
	}

	public Activity getParentActivity() {
		return mParentActivity;
	}

	public Handler getTitleHandler() {
		return mTitleHandler;
	}

	public void setTitleHandler(Handler mhandler) {
		mTitleHandler = mhandler;
	}

	public Handler getAdvHandler() {
		return null;
	}
	
	public NewAdvertisingHandler getAdvertisingHandler() {
		return mAdvertisingHandler;
	}

	public void setAdvertisingHandler(NewAdvertisingHandler mhandler) {
		mAdvertisingHandler = mhandler;
	}
	
	public Handler getErrorDialogHandler() {
		return mErrorDialogHandler;
	}

	public void setErrorDialogHandler(Handler mhandler) {
		mErrorDialogHandler = mhandler;
	}	
	
	public TrackingHandler getStatLoggingHandler() {
		return mStatLoggingHandler;
	}

	public void setStatLoggingHandler(TrackingHandler mhandler) {
		mStatLoggingHandler = mhandler;
	}	

	public Handler getEntitlementHandler() {
		return mEntitlementHandler;
	}

	public void setEntitlementHandler(Handler mhandler) {
		mEntitlementHandler = mhandler;
	}
	

	public IFragmentManager getFragmentManager() {		
		return mFragmentManager;
	}

	public void setFragmentManager(IFragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
	}

	public ViewBinder getViewBinder() {
		return mViewBinder;
	}

	public IExtendedTDMFMessageRetriever getExtendedTDMFMessageRetriever() {
		return mExtendedTDMFMessageRetriever;
	}

	public void setExtendedTDMFMessageRetriever(IExtendedTDMFMessageRetriever extendedTDMFMessageRetriever) {
		mExtendedTDMFMessageRetriever = extendedTDMFMessageRetriever;
	}

	//Settings related stuff

	public Settings getSettings() {
		return mSettings;
	}	
	
	//PullToRefreshAttacher related stuff

	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return mPullToRefreshAttacher;
	}

	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		this.mPullToRefreshAttacher = pullToRefreshAttacher;
	}

	public PushNotificationManager getPushNotificationManager() {
		return mPushNotificationManager;
	}
	
	public boolean isPushNotificationsEnabled() {
		return mPushNotificationsEnabled;
	}
	
	/**
	 * Enabling creates the manager at most once; disabling only clears the flag and keeps any
	 * existing manager, so getPushNotificationManager can return a manager while notifications are
	 * off.
	 */
	public void setPushNotificationsEnabled(boolean isPushNotificationsEnabled) {
		if (isPushNotificationsEnabled == true) {
			mPushNotificationsEnabled = true;
			if (mPushNotificationManager == null) {
				mPushNotificationManager = new PushNotificationManager(this);
			}
		} 
		else {
			mPushNotificationsEnabled = false;
		}
	}

	public IItemExecutor getItemExecutor() {		
	
		return mItemExecutor;
	}

	public void setItemExecutor(IItemExecutor itemExecutor) {
		mItemExecutor = itemExecutor;
	}

	public SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}

	public void setSharedPreferences(SharedPreferences sharedPreferences) {
		mSharedPreferences = sharedPreferences;
	}
	
	/**
	 * Requires the retriever and ConnectionSettings to exist. The retriever always receives the
	 * timeout, and the stored setting is written only when it differs, so a later
	 * getTDMFRetrieverConnectionTimeoutInSeconds matches what the retriever uses.
	 */
	public void setTDMFRetrieverTimeout(int timeout) {
		mExtendedTDMFMessageRetriever.setConnectionTimeout(timeout);
		
		if (timeout != mSettings.getConnectionSettings().getTDMFRetrieverConnectionTimeoutInSeconds())
			mSettings.getConnectionSettings().setTDMFRetrieverConnectionTimeoutInSeconds(timeout);
	}
	
	/**
	 * Only the retriever is updated; ConnectionSettings still reports the cache timeout read at
	 * construction.
	 */
	public void setTDMFRetrieverCacheTimeout(int timeout) {

		mExtendedTDMFMessageRetriever.setCacheTimeout(timeout);
	}
	
	public IVisibilityManager getVisibilityManager() {		
		return mVisibilityManager;
	}

	public void setVisibilityManager(IVisibilityManager visibilityManager) {		
		mVisibilityManager = visibilityManager;
	}

	public PositionManager getPositionManager() {
		return mPositionManager;
	}

	
	public IAdvertisingService getAdvertisingService() {
		return mAdvertisingService;

	}

	public void setAdvertisingService(IAdvertisingService value) {
		mAdvertisingService = value;
	}

	/**
	 * Rebuilds the factory from the current registry and this manager when the field is null; the
	 * constructors already create one, so the usual result is the existing instance.
	 */
	public FragmentFactory getFragmentFactory() {
		
		if (mFragmentFactory==null){
			mFragmentFactory = new FragmentFactory(mFragmentRegistry, this);
		}
		
		return mFragmentFactory;
	}

	
	public FragmentRegistry getFragmentRegistry() {
		return mFragmentRegistry;
	}

	
	public ISQLiteDataSource getSaveForLaterDataSource() {
		return mSaveForLaterDataSource;
	}
	
	public void setSaveForLaterDataSource(ISQLiteDataSource saveForLaterDataSource) {
		mSaveForLaterDataSource = saveForLaterDataSource;
	}
	
	public ISavedSettingsManager getSavedSettingsManager() {
		return mSavedSettingsManager;
	}
	
	public void setSavedSettingsManager(ISavedSettingsManager savedSettingsManager) {
		mSavedSettingsManager = savedSettingsManager;
	}
	
	public boolean isShareVisible() {
		return shareVisible;
	}
	
	public void setShareVisible(boolean flag) {
		shareVisible = flag;
	}
	
	public Intent getShareIntent() {
		return shareIntent;
	}
	
	/**
	 * Builds a plain-text share intent for the item and makes it the pending one. The text is the
	 * title, a space and the URL, for example a title of "Final" and a URL of "x/y" give "Final
	 * x/y", with the app name as subject. A null item only hides the icon and leaves the previous
	 * intent in place.
	 */
	public void setShareIntent(ExtendedItem extendedItem) {
		
		if (extendedItem != null) {
			
			mLogger.debug("SettingsManager setShareIntent extendedItem: " + extendedItem.Url);

			// Starts from the generic builder so the action and MIME type match other share
			// intents; both extras are then overwritten.
			shareIntent = this.getShareIntent("", "");
			
			String shareText = extendedItem.Title + " " + extendedItem.Url;
			
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getAppName());

			// Without a provider the intent is only stored; setShareActionProvider attaches it
			// when a provider arrives.
			if (shareActionProvider != null) {
				shareActionProvider.setShareIntent(shareIntent);
			}
			else {
				mLogger.debug("SettingsManager setShareIntent shareActionProvider null");
			}

			this.showShareIcon();
			
		}
		else {
			mLogger.debug("SettingsManager setShareIntent extendedItem null");
			
			this.hideShareIcon();
		}
			
	}
	
	/**
	 * Stores the intent without passing it to the provider or changing icon visibility.
	 */
	public void setShareIntent(Intent intent) {
		shareIntent = intent;
	}
	
	public ShareActionProvider getShareActionProvider() {
		return shareActionProvider;
	}
	
	/**
	 * A non-null provider immediately receives any pending intent, and the icon is shown so a menu
	 * created after the intent still appears shareable. A null provider only clears the field.
	 */
	public void setShareActionProvider(ShareActionProvider shareActionProvider) {
		this.shareActionProvider = shareActionProvider;
		
		if (shareActionProvider != null) {
			
			mLogger.debug("SettingsManager setShareActionProvider shareIntent: " + shareIntent);

			if (shareIntent != null) {
				
				shareActionProvider.setShareIntent(shareIntent);
				
				this.showShareIcon();
			}
		}
	}
	
	public void setActionBarShare(ImageButton value) {
		this.actionBarShare = value;
	}
	
	public void setMenuItemShare(MenuItem value) {
		this.menuItemShare = value;
	}
	
	/**
	 * The suppression covers invalidateOptionsMenu, which is reached only after the runtime
	 * API-level check below.
	 */
	@SuppressLint("NewApi")
	public void hideShareIcon() {

		// The flag changes even when neither view is registered, so isShareVisible reports the
		// requested state.
		shareVisible = false;

		mLogger.debug("SettingsManager hideShareIcon actionBarShare: " + actionBarShare);

		if (actionBarShare != null) {
			
			actionBarShare.setVisibility(View.GONE);
		}

		mLogger.debug("SettingsManager hideShareIcon menuItemShare: " + menuItemShare);
		
		if (menuItemShare != null) {
			
			menuItemShare.setVisible(false);
			
			// From API 11 the platform menu is redrawn directly; below it, only Sherlock
			// activities have a way to redraw, and any other activity type skips the redraw.
			// mParentActivity must be set whenever menuItemShare is non-null on API 11 and later.
			if (Build.VERSION.SDK_INT >= 11) {
				mParentActivity.invalidateOptionsMenu();
			}
			else {
				if (mParentActivity instanceof SherlockActivity) {
					
					SherlockActivity sherlockActivity = (SherlockActivity)mParentActivity;
					
					sherlockActivity.supportInvalidateOptionsMenu();
				}
				else if (mParentActivity instanceof SherlockFragmentActivity) {
					SherlockFragmentActivity sherlockFragmentActivity = (SherlockFragmentActivity)mParentActivity;
					
					sherlockFragmentActivity.supportInvalidateOptionsMenu();
				}
			}
		}
		
	}
	
	/**
	 * Mirror of hideShareIcon with the opposite visibility, using the same API-level and
	 * activity-type rules for redrawing the menu.
	 */
	@SuppressLint("NewApi")
	public void showShareIcon() {
		
		shareVisible = true;
		
		mLogger.debug("SettingsManager showShareIcon actionBarShare: " + actionBarShare);
		
		if (actionBarShare != null) {
			
			actionBarShare.setVisibility(View.VISIBLE);
		}

		mLogger.debug("SettingsManager showShareIcon menuItemShare: " + menuItemShare);
		
		if (menuItemShare != null) {
			
			menuItemShare.setVisible(true);

			// Redrawing is needed because changing a MenuItem's visibility does not by itself
			// rebuild the action bar on these paths.
			if (Build.VERSION.SDK_INT >= 11) {
				mParentActivity.invalidateOptionsMenu();
			}
			else {
				if (mParentActivity instanceof SherlockActivity) {
					SherlockActivity sherlockActivity = (SherlockActivity)mParentActivity;
					
					sherlockActivity.supportInvalidateOptionsMenu();
				}
				else if (mParentActivity instanceof SherlockFragmentActivity) {
					SherlockFragmentActivity sherlockFragmentActivity = (SherlockFragmentActivity)mParentActivity;
					
					sherlockFragmentActivity.supportInvalidateOptionsMenu();
				}				
			}
		}
	}
	
	/**
	 * Returns a new ACTION_SEND intent each call, so callers can change extras without affecting
	 * the stored shareIntent.
	 */
	public Intent getShareIntent(String subject, String text) {
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}
	
	/**
	 * The text concatenates the share message, the store URL and the package name with no
	 * separators, for example "Try ", "S?id=" and "p.q" give "Try S?id=p.q". The result is not
	 * stored as the pending share intent.
	 */
	public Intent getDefaultShareIntent() {
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getSettings().getSocialAndShareSettings().getSocialShareSubjectText());
		shareIntent.putExtra(Intent.EXTRA_TEXT, this.getSettings().getSocialAndShareSettings().getSocialShareMessageText() + this.getSettings().getSocialAndShareSettings().getAppStoreUrl() + this.getParentApplication().getPackageName());
		
		return shareIntent;
	}

}
