/*
 * Single enum instance that reads and writes the user's notification choices, chosen country, push
 * registration id and login values in the settings manager's shared preferences. Each call fetches
 * the preferences through SportsApplication instead of caching them, and each write calls commit,
 * which writes synchronously. setDefaultSettings and turnOffAll change the notification flags only
 * when push notifications are enabled, and only setDefaultSettings also subscribes to topics. A
 * Gson helper parses a JSON string into an object of a given class.
 */
package renrovo.sports.whitelabel.settings;

import android.util.Log;

import com.google.gson.Gson;

import renrovo.sports.settings.ISavedSettingsManager;
import renrovo.sports.whitelabel.SportsApplication;

public enum SavedSettingsManager implements ISavedSettingsManager {
	/**
	 * An enum with one constant gives a single instance per class loader, created on first use.
	 */
	INSTANCE;

	/* PUBLIC TAGS */
	public static final String OK_MSG 						= "OK";
	public static final String ERROR_MSG 					= "ERROR";
	public static final String ERROR_MSG_WRONG_PWD_OR_USER 	= "ERROR_WRONG_USER";
	public static final String ERROR_MSG_FORBIDDEN 			= "ERROR_FORBIDDEN";
	public static final String ERROR_MSG_NOT_VALID_PERSISTENT = "ERROR_MSG_NOT_VALID_PERSISTENT";
	/**
	 * Key under which savePersistentLogin stores the session value and readSessionCookie reads it.
	 */
	public static final String COOKIE_SESSION 				= "session";
	
	/**
	 * Key of the chosen country code; removed instead of stored when saveMyCountry gets null.
	 */
	public static final String TAG_MY_COUNTRY 				= "MYCOUNTRY"; 	
	
	/**
	 * Keys of the seven notification flags; each has a read and a save method below, and the
	 * default for a never-written key differs per flag.
	 */
	public static final String TAG_NOTIFICATION_MEDALS_CHECKED 			= "checked_medals";
	public static final String TAG_NOTIFICATION_COUNTRY_CHECKED 			= "checked_country";
	public static final String TAG_NOTIFICATION_DAILYSUMMARY_CHECKED 		= "checked_dailysummary";
	public static final String TAG_NOTIFICATION_MYCOUNTRYDAILYSUMMARY_CHECKED = "checked_mycountrydailysummary";	
	public static final String TAG_NOTIFICATION_HOCKEYFINALSCORE_CHECKED 	= "checked_hockeyfinalscore";
	public static final String TAG_NOTIFICATION_CURLINGFINALSCORE_CHECKED 	= "checked_curlingfinalscore";		
	public static final String TAG_NOTIFICATION_NEWS_CHECKED 				= "checked_news";	
	
	public static final String TAG_ENTITLEMENT_PERSISTENTLOGIN = "persistentLogin";

	/**
	 * Returns null when Gson throws, after logging; callers must check for null and cast the
	 * result to classToUse themselves.
	 */
	public static Object objectfromGson(String s, Class<?> classToUse) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(s, classToUse);

		} catch (Exception e) {
			Log.e("error parsing", "UNABLE TO PARSE JSON.");
			return null;
		}
	}

	public String getIDpush() {
		// Returns "" until a registration id has been stored.
		String ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString("registration_id", "");
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager getIDpush value = " + ret);
		return ret;
	}

	public String readMyCountry() {
		// Returns null when no country was saved or after reset removed it.
		String ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString(TAG_MY_COUNTRY, null);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readMyCountry value = " + ret);
		return ret;
	}
	
	public boolean readNotifyOnCurlingFinalScore() {
		// Never-written flags read as true here and for daily summary, hockey, my-country daily
		// summary and news, but false for medals and my-country medals.
		boolean ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getBoolean(TAG_NOTIFICATION_CURLINGFINALSCORE_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger()
				.debug("SavedSettingsManager readNotifyOnCurlingFinalScore = " + ret);
		return ret;
	}

	public boolean readNotifyOnDailySummary() {
		boolean ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getBoolean(TAG_NOTIFICATION_DAILYSUMMARY_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnDailySummary = " + ret);
		return ret;
	}
	
	public boolean readNotifyOnHockeyFinalScore() {
		boolean ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getBoolean(TAG_NOTIFICATION_HOCKEYFINALSCORE_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger()
				.debug("SavedSettingsManager readNotifyOnHockeyFinalScore = " + ret);
		return ret;
	}	
	
	public boolean readNotifyOnMedals() {
		boolean ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getBoolean(TAG_NOTIFICATION_MEDALS_CHECKED, false);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnMedals = " + ret);
		return ret;
	}
	
	public boolean readNotifyOnMyCountryDailySummary() {
		boolean ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getBoolean(TAG_NOTIFICATION_MYCOUNTRYDAILYSUMMARY_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnMyCountryDailySummary = " + ret);
		return ret;
	}
	
	public boolean readNotifyOnMyCountryMedals() {
		boolean ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getBoolean(TAG_NOTIFICATION_COUNTRY_CHECKED, false);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnMyCountryMedals value = " + ret);
		return ret;
	}
	
	public boolean readNotifyOnNews() {
		boolean ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getBoolean(TAG_NOTIFICATION_NEWS_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnNews = " + ret);
		return ret;
	}
	
	public String readPersistentLogin() {
		String ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getString(TAG_ENTITLEMENT_PERSISTENTLOGIN, "");
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readPersistentLogin");
		return ret;
	}

	public String readSessionCookie() {
		String ret = SportsApplication.getApplication().getSettingsManager().getSharedPreferences()
				.getString("session", "");
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readPersistentLogin");
		return ret;
	}	

	@Override
	public void reset() {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager reset");
		
		// SharedPreferences treats a null value in putString as a removal, so readMyCountry
		// returns null afterwards.
		saveMyCountry(null);
		
		if(SportsApplication.getApplication().getSettingsManager().isPushNotificationsEnabled()) {
			saveNotifyOnMyCountryMedals(false);
		}
		
		SportsApplication.getApplication().getSettingsManager().getNavigationDrawer().reloadMenu();
	}

	public void saveMyCountry(String country_code) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveMyCountry country_code = " + country_code);
		// commit blocks until the value is written; its boolean result is not checked.
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putString(TAG_MY_COUNTRY, country_code).commit();
	}
	
	public void saveNotifyOnCurlingFinalScore(boolean isCheck) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnCurlingFinalScore checked = " + isCheck);		
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(TAG_NOTIFICATION_CURLINGFINALSCORE_CHECKED, isCheck)
				.commit();
	}

	public void saveNotifyOnDailySummary(boolean isCheck) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnDailySummary checked = " + isCheck);		
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(TAG_NOTIFICATION_DAILYSUMMARY_CHECKED, isCheck)
				.commit();
	}
	
	public void saveNotifyOnHockeyFinalScore(boolean isCheck) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnHockeyFinalScore checked = " + isCheck);		
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(TAG_NOTIFICATION_HOCKEYFINALSCORE_CHECKED, isCheck)
				.commit();
	}	

	public void saveNotifyOnMedals(boolean isCheck) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnMedals checked = " + isCheck);		
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(TAG_NOTIFICATION_MEDALS_CHECKED, isCheck).commit();
	}
	
	public void saveNotifyOnMyCountryDailySummary(boolean isCheck) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnMyCountryDailySummary checked = " + isCheck);		
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(TAG_NOTIFICATION_MYCOUNTRYDAILYSUMMARY_CHECKED, isCheck)
				.commit();
	}
	
	/**
	 * Written by reset and by both bulk methods, always with false there.
	 */
	public void saveNotifyOnMyCountryMedals(boolean isCheck) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnMyCountryMedals checked = " + isCheck);		
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(TAG_NOTIFICATION_COUNTRY_CHECKED, isCheck).commit();
	}
	
	public void saveNotifyOnNews(boolean isCheck) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnNews checked = " + isCheck);		
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(TAG_NOTIFICATION_NEWS_CHECKED, isCheck).commit();
	}
	
	public void savePersistentLogin(String persistentLogin, String session) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager savePersistentLogin");
		// Both values go through one editor and one commit, so they are stored together.
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putString(TAG_ENTITLEMENT_PERSISTENTLOGIN, persistentLogin)
				.putString(COOKIE_SESSION, session).commit();
	}

	@Override
	public void setDefaultSettings() {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager setDefaultSettings");
		if(SportsApplication.getApplication().getSettingsManager().isPushNotificationsEnabled()) {
			saveNotifyOnMedals(true);
			saveNotifyOnMyCountryMedals(false);
			saveNotifyOnNews(true);
			saveNotifyOnDailySummary(false);
			saveNotifyOnMyCountryDailySummary(false);
			saveNotifyOnHockeyFinalScore(false);
			saveNotifyOnCurlingFinalScore(false);
			// Only medals and news are subscribed, matching the two flags set to true above.
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToMedals();
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToNews();
		}
	}

	@Override
	public void turnOffAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager turnOffAll");
		if(SportsApplication.getApplication().getSettingsManager().isPushNotificationsEnabled()) {
			saveNotifyOnMedals(false);
			saveNotifyOnMyCountryMedals(false);
			saveNotifyOnNews(false);
			saveNotifyOnDailySummary(false);
			saveNotifyOnMyCountryDailySummary(false);	
			saveNotifyOnHockeyFinalScore(false);
			saveNotifyOnCurlingFinalScore(false);
		}
	}
}
