/*
 * Application subclass that holds process-wide configuration: activity classes, the push helper,
 * the settings manager, orientation locks and a share flag, with the instance and orientation also
 * kept in static fields. setSettingsManager is the main setup step. It installs the item executor
 * and push helper, sets the app name, configures the image caches and the Universal Image Loader,
 * and then starts crash logging and tracking. Default fragments are registered once both a
 * settings manager with a fragment registry and a main activity class are present, so whichever of
 * setSettingsManager or setMainActivityClass completes that pair triggers registration.
 * setInstance must run before setSettingsManager, because the cache and loader setup read the
 * static instance.
 */
package renrovo.sports.whitelabel;

import android.app.Application;

import com.crittercism.app.Crittercism;
import com.renrovo.tdmf.Cache;
import com.renrovo.tdmf.CacheImage;
import com.renrovo.utils.CommonSettings;
import com.google.ads.AdSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import renrovo.sports.analytics.FlurryTracker;
import renrovo.sports.analytics.TrackingHandler;
import renrovo.sports.services.FragmentRegistry;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.fragments.athletes.AthletesByCountryDetailFragment;
import renrovo.sports.whitelabel.fragments.athletes.AthletesByCountryFragment;
import renrovo.sports.whitelabel.fragments.athletes.AthletesBySportDetailFragment;
import renrovo.sports.whitelabel.fragments.countries.AllCountriesFragment;
import renrovo.sports.whitelabel.fragments.countries.MyCountryFragment;
import renrovo.sports.whitelabel.fragments.editorial.NewsFragment;
import renrovo.sports.whitelabel.fragments.editorial.NewsListFragment;
import renrovo.sports.whitelabel.fragments.editorial.PhotoListFragment;
import renrovo.sports.whitelabel.fragments.editorial.SavedForLaterFragment;
import renrovo.sports.whitelabel.fragments.editorial.VideoListFragment;
import renrovo.sports.whitelabel.fragments.generic.DetailsFragment;
import renrovo.sports.whitelabel.fragments.generic.DetailsFullFragment;
import renrovo.sports.whitelabel.fragments.generic.EventListWithoutNavigationFragment;
import renrovo.sports.whitelabel.fragments.generic.LivebloggingFragment;
import renrovo.sports.whitelabel.fragments.generic.NavDetailsVideoFragment;
import renrovo.sports.whitelabel.fragments.generic.WebViewFragment;
import renrovo.sports.whitelabel.fragments.medals.MedallistByCountryFragment;
import renrovo.sports.whitelabel.fragments.medals.MedalsByCountryBySportFragment;
import renrovo.sports.whitelabel.fragments.medals.MedalsBySportDetailFragment;
import renrovo.sports.whitelabel.fragments.medals.MedalsTableFragment;
import renrovo.sports.whitelabel.fragments.schedule.ScheduleBySportFragment;
import renrovo.sports.whitelabel.fragments.video.VideoAndScheduleByDayFragment;
import renrovo.sports.whitelabel.fragments.video.VideoByChannelFragment;

import org.json.JSONException;
import org.json.JSONObject;
import renrovo.sports.data.HandlerMessages;

public class SportsApplication extends Application {

	private Class<?> mMainActivityClass;
	private Class<?> mSplashActivityClass;
	private IPushNotificationsHelper mPushNotificationsHelper;
	private SettingsManager mSettingsManager;
	private boolean mLockSmartphoneOrientation;
	private boolean mLockTabletOrientation;
	/**
	 * Defaults to true, unlike the two orientation locks, which start as false.
	 */
	private boolean mShareVisible = true;
	/**
	 * Assigned only through setInstance, not in the constructor or onCreate, so getApplication
	 * returns null until that call.
	 */
	private static SportsApplication mInstance;
	/**
	 * Stored exactly as passed to setAppOrientation; nothing here reads or converts it.
	 */
	private static int mAppOrientation;
	/**
	 * A single-entry array holding only the smart banner size.
	 */
	public static final AdSize[] GOOGLE_DEFAULT_AD_SIZES = new AdSize[]{ AdSize.SMART_BANNER };
	
	public SportsApplication() {
		super();
	}
	
	public Class<?> getMainActivityClass() {
		return mMainActivityClass;
	}

	public IPushNotificationsHelper getPushNotificationsHelper() {
		return mPushNotificationsHelper;
	}

	public SettingsManager getSettingsManager() {
		return mSettingsManager;
	}

	public Class<?> getSplashActivityClass() {
		return mSplashActivityClass;
	}

	public boolean isLockSmartphoneOrientation() {
		return mLockSmartphoneOrientation;
	}

	public boolean isLockTabletOrientation() {
		return mLockTabletOrientation;
	}

	public boolean isShareVisible() {
		return mShareVisible;
	}

	/**
	 * No setup happens here; the instance, settings manager and activity classes are supplied
	 * later through the setters.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Reads the settings manager without a null check, so it must only run after mSettingsManager
	 * is set, as setSettingsManager does at its end.
	 */
	protected void setupLoggingServices() {
		// crittercism		
		if (getSettingsManager().getSettings().getLoggingSettings().isCrashLoggingServiceEnabled()) {
    		
    		getSettingsManager().getLogger().verbose("SportsActivity setupLoggingServices() setting crash logging service, type = " + getSettingsManager().getSettings().getLoggingSettings().getCrashLoggingServiceType());
    		
    		// The crash service starts only when logging is enabled and the configured type
    		// matches "crittercism" ignoring case; any other type does nothing.
    		if (getSettingsManager().getSettings().getLoggingSettings().getCrashLoggingServiceType().equalsIgnoreCase("crittercism")) {
    			
            	// If put throws, the error is only logged and init still runs, with an object that
            	// may lack the logcat flag.
            	JSONObject crittercismSettings = new JSONObject();            	
            	try {
            		crittercismSettings.put("shouldCollectLogcat", true);         		
            	}
            	catch (JSONException e) {
            		getSettingsManager().getLogger().error("SportsActivity Crittercism JSON error");
            	}            	    			
	    		Crittercism.init(getApplicationContext(), getSettingsManager().getSettings().getLoggingSettings().getCrashLoggingServiceAPIKey(), crittercismSettings);    	        		
            }
    	}
		// -----------------------------------------------------------------------
		// trackers (based on the TrackingHandler)
		// -----------------------------------------------------------------------		
        getSettingsManager().setStatLoggingHandler(new TrackingHandler(getSettingsManager()));        
         // plug the Flurry tracker into the global tracking handler
        getSettingsManager().getStatLoggingHandler().registerPlugin(new FlurryTracker());
        
        // The tracking handler is always created and the Flurry plugin always registered; only the
        // init message depends on tracking being enabled.
        if (getSettingsManager().getSettings().getLoggingSettings().isTrackingServiceEnabled()) {
        	getSettingsManager().getLogger().verbose("SportsApplication setupLoggingServices() setting tracking service");
        	getSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_INIT);    		 
        }		
	}
    
	public static int getAppOrientation() {
		return mAppOrientation;
	}

	/**
	 * Returns whatever setInstance stored, possibly null.
	 */
	public static SportsApplication getApplication() {
		return mInstance;
	}	

	public void setLockSmartphoneOrientation(boolean lockSmartphoneOrientation) {
		mLockSmartphoneOrientation = lockSmartphoneOrientation;
	}

	public void setLockTabletOrientation(boolean lockTabletOrientation) {
		mLockTabletOrientation = lockTabletOrientation;
	}

	public void setMainActivityClass(Class<?> mainActivityClass) {
		mMainActivityClass = mainActivityClass;
		// Registration needs all three values. If the settings manager is already set, this runs
		// registration now. If it is not yet set, setSettingsManager runs it later. Calling this
		// again with a non-null class registers the defaults again.
		if (mSettingsManager!=null && mSettingsManager.getFragmentRegistry()!=null && getMainActivityClass()!=null)
			registerDefaultFragments(mSettingsManager.getFragmentRegistry());
	}
	
	/**
	 * Empty hook, called last by registerDefaultFragments, so an override can add or change
	 * entries after the defaults are in the registry.
	 */
	public void afterRegisteringDefaultFragments (FragmentRegistry freg) {		
    }

	public void setPushNotificationsHelper(IPushNotificationsHelper pushNotificationsHelper) {
		mPushNotificationsHelper = pushNotificationsHelper;
	}

	/**
	 * The argument is dereferenced at once, so null throws. This also replaces
	 * mPushNotificationsHelper, which means a helper passed to setPushNotificationsHelper earlier
	 * is lost unless it is set again afterwards.
	 */
	public void setSettingsManager(SettingsManager settingsManager) {
		mSettingsManager = settingsManager;
		mSettingsManager.setItemExecutor(new OlympicsItemExecutor(mSettingsManager));
		mPushNotificationsHelper = new OlympicsPushNotificationsHelper();
		mSettingsManager.setAppName(getResources().getString(R.string.olympics_app_name));
		 
		// Built from the static mInstance rather than this, so setInstance has to be called first.
		CacheImage cache = new CacheImage(mInstance, mSettingsManager.getLogger());

		// The disk-backed image cache is installed only when its disk LRU cache was created;
		// otherwise the shared CacheImage slot keeps its previous value.
		if (cache.getDiskLruCache() != null) {
		    CommonSettings.CacheImage.cache = cache;
		}
		
		// The timeout is given in seconds and comes from the connection settings.
		Cache simpleCache = new Cache(mSettingsManager.getSettings().getConnectionSettings().getImageCacheTimeoutInSeconds());
		CommonSettings.Cache.cache = simpleCache;
		CommonSettings.Images.isAnimated = true;
		
		DisplayImageOptions options;
        ImageLoaderConfiguration config;
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 100x100 bitmap takes 20,000 bytes
        // rather than 40,000, but it has no alpha channel. Images are cached in both memory and
        // disc.
        options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .cacheOnDisc(true)            
            .build();          
        config = new ImageLoaderConfiguration.Builder(mInstance)
            .defaultDisplayImageOptions(options)            
            .build();
        // The library's shared singleton loader is stored in a static field and initialized with
        // the config above.
        CommonSettings.UniversalImageLoader.sImageLoader = ImageLoader.getInstance();
        CommonSettings.UniversalImageLoader.sImageLoader.init(config);
        
        // Covers the case where setMainActivityClass ran first: only now is the registry
        // available, so registration happens here.
        if (mSettingsManager!=null && mSettingsManager.getFragmentRegistry()!=null && getMainActivityClass()!=null)
			registerDefaultFragments(mSettingsManager.getFragmentRegistry());
        
        // Runs last, after the item executor, caches and fragments are in place.
        setupLoggingServices();
	}

	
	
	public void setShareVisible(boolean shareVisible) {
		mShareVisible = shareVisible;
	}

	public void setSplashActivityClass(Class<?> splashActivityClass) {
		mSplashActivityClass = splashActivityClass;
	}

	/**
	 * Static, so the value is shared and does not depend on mInstance being set.
	 */
	public static void setAppOrientation(int rotation) {
		mAppOrientation = rotation;
	}

	public static void setInstance(SportsApplication instance) {
		mInstance = instance;
	}
	
	/**
	 * Maps behavior keys to a host activity and a fragment class, and marks four keys as not to be
	 * reloaded. Several keys share one fragment. For example, isEditorial, isPhoto and isVideo all
	 * map to NewsFragment, and the event-list keys for editorial, video, schedule, medals and
	 * athletes all map to EventListWithoutNavigationFragment.
	 */
	private void registerDefaultFragments (FragmentRegistry freg) {
	    
		freg.registerBehaviorNotToBeReloaded("isDetailsFull");
		freg.registerBehaviorNotToBeReloaded("isVideo");
		freg.registerBehaviorNotToBeReloaded("hasVideo");
		freg.registerBehaviorNotToBeReloaded("isEmergency");
		
		// Every registration below uses the main activity class as the host, read at the time of
		// this call.
		freg.registerFragment("isEmergency", getMainActivityClass(), WebViewFragment.class);
		freg.registerFragment("isHtml", getMainActivityClass(), WebViewFragment.class);
		freg.registerFragment("isNewsList", getMainActivityClass(), NewsListFragment.class);
		freg.registerFragment("isVideoList", getMainActivityClass(), VideoListFragment.class);
		freg.registerFragment("isPhotoList", getMainActivityClass(), PhotoListFragment.class);
		freg.registerFragment("isDetails", getMainActivityClass(), DetailsFragment.class);
		freg.registerFragment("isDetailsFull", getMainActivityClass(), DetailsFullFragment.class);
		freg.registerFragment("isDetailsNav", getMainActivityClass(), NavDetailsVideoFragment.class);
		freg.registerFragment("isLiveblogging", getMainActivityClass(), LivebloggingFragment.class);
		freg.registerFragment("isEventListEditorial", getMainActivityClass(), EventListWithoutNavigationFragment.class);
		freg.registerFragment("isEditorial", getMainActivityClass(), NewsFragment.class);
		freg.registerFragment("isPhoto", getMainActivityClass(), NewsFragment.class);
		freg.registerFragment("isVideo", getMainActivityClass(), NewsFragment.class);
		
		freg.registerFragment("isScheduleByChannel", getMainActivityClass(), VideoByChannelFragment.class);
		freg.registerFragment("isVideoByChannel", getMainActivityClass(), VideoByChannelFragment.class);
		freg.registerFragment("isVideoByDay", getMainActivityClass(), VideoAndScheduleByDayFragment.class);
		freg.registerFragment("isEventListVideo", getMainActivityClass(), EventListWithoutNavigationFragment.class);
		freg.registerFragment("isVideoBySport", getMainActivityClass(), ScheduleBySportFragment.class);
		freg.registerFragment("isVideoByTournament", getMainActivityClass(), ScheduleBySportFragment.class);
		
		freg.registerFragment("isScheduleByDay", getMainActivityClass(), VideoAndScheduleByDayFragment.class);
		freg.registerFragment("isEventListSchedule", getMainActivityClass(), EventListWithoutNavigationFragment.class);
		freg.registerFragment("isScheduleBySport", getMainActivityClass(), ScheduleBySportFragment.class);
		freg.registerFragment("isScheduleByTournament", getMainActivityClass(), ScheduleBySportFragment.class);
		// The schedule, athlete and medal keys for a country all resolve to MyCountryFragment.
		freg.registerFragment("isScheduleByCountry", getMainActivityClass(), MyCountryFragment.class);
		
		freg.registerFragment("isAthleteByCountry", getMainActivityClass(), MyCountryFragment.class);
		freg.registerFragment("isMedalByCountry", getMainActivityClass(), MyCountryFragment.class);
		freg.registerFragment("isMedallistByCountry", getMainActivityClass(), MedallistByCountryFragment.class);
		freg.registerFragment("isCountryList", getMainActivityClass(), AllCountriesFragment.class);
		
		freg.registerFragment("isMedalTable", getMainActivityClass(), MedalsTableFragment.class);
		freg.registerFragment("isEventListMedals", getMainActivityClass(), EventListWithoutNavigationFragment.class);
		freg.registerFragment("isMedalBySport", getMainActivityClass(), MedalsBySportDetailFragment.class);
		freg.registerFragment("isMedalByCountryBySport", getMainActivityClass(), MedalsByCountryBySportFragment.class);
		
		freg.registerFragment("isEventListAthletes", getMainActivityClass(), EventListWithoutNavigationFragment.class);
		freg.registerFragment("isAthleteBySport", getMainActivityClass(), AthletesBySportDetailFragment.class);
		freg.registerFragment("isAthleteCountryList", getMainActivityClass(), AthletesByCountryFragment.class);
		freg.registerFragment("isAthleteByCountryGender", getMainActivityClass(), AthletesByCountryDetailFragment.class);
		
		freg.registerFragment("isClientContent", getMainActivityClass(), SavedForLaterFragment.class);
		// Runs after all defaults so an override sees the complete default set.
		afterRegisteringDefaultFragments(freg);
	}
	
	

}
