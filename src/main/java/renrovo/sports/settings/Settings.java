/*
 * Holds configuration in memory: the config type, device flags, app version and mail chooser
 * strings, and nine settings groups, each reached through a plain getter and setter. Beyond
 * storing values, it derives three things. It picks the base folder for remote configuration by
 * config type, and builds the full config URL from that folder, an optional device tag and one of
 * two file names. It also picks a UI language that falls back to English unless the device
 * language starts with "ar". Setters do no checks, so the URL getters need the URL/filename group
 * set before they are called.
 */
package renrovo.sports.settings;

import android.os.Build;

import renrovo.sports.settings.data.AdvertisingSettings;
import renrovo.sports.settings.data.ConnectionSettings;
import renrovo.sports.settings.data.ContactSettings;
import renrovo.sports.settings.data.GeneralSettings;
import renrovo.sports.settings.data.LoggingSettings;
import renrovo.sports.settings.data.PushNotificationSettings;
import renrovo.sports.settings.data.SocialAndShareSettings;
import renrovo.sports.settings.data.SplashAndInterstitialSettings;
import renrovo.sports.settings.data.UrlAndFilenameSettings;

import java.util.Locale;

public class Settings implements Cloneable {
	
	public enum CONFIG_TYPE {PRODUCTION, STAGING, DEVELOPMENT, CUSTOMIZABLE};

	/**
	 * Null until setConfigType; getConfigBaseUrl compares it against three of the four constants.
	 */
	private CONFIG_TYPE mConfigType;
	
	/**
	 * Read by getConfigUrl to put "tablet" or "smartphone" into the device tag.
	 */
	private boolean isTablet = false;
    private boolean isDivaTablet = false;
	
	/**
	 * Every group starts null; each getter returns whatever its setter last stored, possibly null.
	 */
	private AdvertisingSettings 			mAdvertisingSettings = null;
	private ConnectionSettings 				mConnectionSettings = null;
    private ContactSettings 				mContactSettings = null;
    private GeneralSettings					mGeneralSettings = null;
    private LoggingSettings					mLoggingSettings = null;
    private PushNotificationSettings		mPushNotificationSettings = null;
    private SocialAndShareSettings			mSocialAndShareSettings = null;
    private SplashAndInterstitialSettings	mSplashAndInterstitialSettings = null;
    private UrlAndFilenameSettings			mUrlAndFilenameSettings = null;
		
	/**
	 * Density name returned until setAllCountriesImageDensity replaces it.
	 */
	private String mAllCountriesImageDensity = "xhdpi";
	
	private String mAppVersion = "";
	private String mMailChooserString = "";
	
	public Settings() {
	}
	
	/**
	 * Object.clone copies fields one by one, so the copy shares the same settings group objects
	 * with the original, and a change made through either is seen by both.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return (Settings)super.clone();
	}
	
	public AdvertisingSettings getAdvertisingSettings() {
		return mAdvertisingSettings;
	}

	public String getAllCountriesImageDensity() {
		return mAllCountriesImageDensity;
	}
	
	public String getAndroidVersion() {
		// Returns the API level as a decimal string, e.g. level 21 gives "21".
		int currentApiVersion = Build.VERSION.SDK_INT;
		return "" + currentApiVersion;
	}
	
	public String getAppVersion() {
		return mAppVersion;
	}
	
	public String getConfigBaseUrl() {
		// Production is the starting value, so CUSTOMIZABLE or a null config type falls through to
		// it; comparing a null with == throws nothing.
		String configBaseUrl = getUrlAndFilenameSettings().getSportsProductionConfigFolder();

		if (getConfigType() == CONFIG_TYPE.PRODUCTION) configBaseUrl = getUrlAndFilenameSettings().getSportsProductionConfigFolder(); 
		if (getConfigType() == CONFIG_TYPE.STAGING) configBaseUrl = getUrlAndFilenameSettings().getSportsStagingConfigFolder(); 
		if (getConfigType() == CONFIG_TYPE.DEVELOPMENT) configBaseUrl = getUrlAndFilenameSettings().getSportsDevelopmentConfigFolder(); 
	
		return configBaseUrl;
	}
	
	public CONFIG_TYPE getConfigType() {
		return mConfigType;
	}
	
	public String getConfigUrl(boolean customizable) {
		String configBaseUrl = getConfigBaseUrl();
		String configUrl = null;
		
		// With customization on, the device tag is appended and its $DEVICE$ placeholder filled;
		// e.g. base "cfg/" and tag "$DEVICE$/" on a tablet give "cfg/tablet/".
		if (getUrlAndFilenameSettings().isDeviceCustomizationEnabled()) {
			configUrl = configBaseUrl + getUrlAndFilenameSettings().getDeviceCustomizationTag();
			configUrl = configUrl.replace("$DEVICE$", isTablet() ? "tablet" : "smartphone");
		} else {
			configUrl = configBaseUrl;
		}

		// The file name always goes last, so continuing the example with file name "main.json"
		// yields "cfg/tablet/main.json".
		if (customizable) {
			configUrl = configUrl + getUrlAndFilenameSettings().getSportsConfigFileNameCustomizable();
        } else {
			configUrl = configUrl + getUrlAndFilenameSettings().getSportsConfigFileName();
        }
		
		return configUrl;
	}
	
	public ConnectionSettings getConnectionSettings() {
		return mConnectionSettings;
	}
	
	public ContactSettings getContactSettings() {
		return mContactSettings;
	}
	
	public GeneralSettings getGeneralSettings() {
		return mGeneralSettings;
	}
	
	public String getLocale() {
		// Language code only, without the country part, e.g. "ar" for an Arabic locale of any
		// region.
		return Locale.getDefault().getLanguage();
	}
	
	public LoggingSettings getLoggingSettings() {
		return mLoggingSettings;		
	}
	
	public String getMailChooserString() {
		return mMailChooserString;
	}
	
	public PushNotificationSettings getPushNotificationSettings() {
		return mPushNotificationSettings;
	}
	
	public SocialAndShareSettings getSocialAndShareSettings() {
		return mSocialAndShareSettings;
	}
	
	public SplashAndInterstitialSettings getSplashAndInterstitialSettings() {
		return mSplashAndInterstitialSettings;
	}
	
	public String getSupportedLocale() {
		// Any code starting with "ar" is returned unchanged; every other code, such as "fr", maps
		// to "en".
		String locale = getLocale();
		
		/*
		 	Only English and Arabic UI are supported, so the user,
		 	based on its preferences, may automatically switch to one of these languages. 
		*/
		
		//	Arabic
		if (locale.startsWith("ar"))
			return locale;
		
		//	English
		return "en";
	}
	
	public UrlAndFilenameSettings getUrlAndFilenameSettings() {
		return mUrlAndFilenameSettings;
	}
	
	public boolean isDivaTablet() {
		return isDivaTablet;
	}
	
	public boolean isTablet() {
		return isTablet;
	}
		
	public void setAdvertisingSettings(AdvertisingSettings advertisingSettings) {
		mAdvertisingSettings = advertisingSettings;
	}
	
	public void setAllCountriesImageDensity(String value) {
		mAllCountriesImageDensity = value;
	}
	
	public void setAppVersion(String value) {
		mAppVersion = value;
	}

	public void setConfigType(CONFIG_TYPE value) {
		mConfigType = value;
	}
	
	public void setConnectionSettings(ConnectionSettings connectionSettings) {
		mConnectionSettings = connectionSettings;
	}
	
	public void setContactSettings(ContactSettings contactSettings) {
		mContactSettings = contactSettings;
	}
	
	public void setGeneralSettings(GeneralSettings generalSettings) {
		mGeneralSettings = generalSettings;		
	}
	
	public void setIsDivaTablet(boolean value) {
		isDivaTablet = value;
	}
	
	/**
	 * Stored as given; nothing in this class reads the device to set these flags.
	 */
	public void setIsTablet(boolean value) {
		isTablet = value;
	}
	
	public void setLoggingSettings(LoggingSettings loggingSettings) {
		mLoggingSettings = loggingSettings;		
	}
	
	public void setMailChooserString(String value) {
		mMailChooserString = value;
	}
	
	public void setPushNotificationSettings(PushNotificationSettings pushNotificationSettings) {
		mPushNotificationSettings = pushNotificationSettings;
	}
	
	public void setSocialAndShareSettings(SocialAndShareSettings socialAndShareSettings) {
		mSocialAndShareSettings = socialAndShareSettings;
	}
	
	public void setSplashAndInterstitialSettings(SplashAndInterstitialSettings splashAndInterstitialSettings) {
		mSplashAndInterstitialSettings = splashAndInterstitialSettings; 
	}
	
	public void setUrlAndFilenameSettings(UrlAndFilenameSettings urlAndFilenameSettings) {
		mUrlAndFilenameSettings = urlAndFilenameSettings;
	}

}
