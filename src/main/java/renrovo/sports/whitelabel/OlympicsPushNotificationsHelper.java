/*
 * Maps each notification category to a fixed topic template and forwards it to the application's
 * push notification manager, together with a country and a language read from the push
 * notification settings. Country and language are fetched again on every call, so a settings
 * change applies to the next subscribe or unsubscribe.
 */
package renrovo.sports.whitelabel;

public class OlympicsPushNotificationsHelper implements IPushNotificationsHelper {

	/**
	 * Read on each call, not cached.
	 */
	private String getPushNotificationLanguage() {
		return SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerLanguage();
	}
	
	@Override
	public boolean subscribeToCountryMedals() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications(
				"PAN_MEDALS_$COUNTRY$_$LANGUAGE$",
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(),
				getPushNotificationLanguage());
	}
	
	/**
	 * Same recap template as the daily summary, extended with the country placeholder.
	 */
	@Override
	public boolean subscribeToCountrySummary() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications(
				"PAN_MEDALSOVR_RECAP_$COUNTRY$_$LANGUAGE$", 
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(),
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToCurling() {
		// Templates holding only $LANGUAGE$ pass an empty string as the country argument.
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications(
				"PAN_RESULT_CU_$LANGUAGE$", 
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToDailySummary() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications(
				"PAN_MEDALSOVR_RECAP_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToHockey() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications(
				"PAN_RESULT_IH_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToMedals() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications(
				"PAN_MEDALS_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToNews() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications(
				"BREAKING_NEWS_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromAllNotifications() {
		// Passes only the language; the manager decides which topics it removes.
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromAllPushNotifications(getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromCountryMedals() {
		// Uses the same template and country lookup as subscribeToCountryMedals. If the country
		// setting changed after subscribing, this call uses the new country value, not the one
		// subscribed with.
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications(
				"PAN_MEDALS_$COUNTRY$_$LANGUAGE$",
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(),
				getPushNotificationLanguage());
	}
	
	/**
	 * Mirrors subscribeToCountrySummary, reading the country afresh at call time.
	 */
	@Override
	public boolean unsubscribeFromCountrySummary() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications(
				"PAN_MEDALSOVR_RECAP_$COUNTRY$_$LANGUAGE$",
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(),
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromCurling() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications(
				"PAN_RESULT_CU_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromDailySummary() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications(
				"PAN_MEDALSOVR_RECAP_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromHockey() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications(
				"PAN_RESULT_IH_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromMedals() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications(
				"PAN_MEDALS_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}
	
	/**
	 * Every unsubscribe call mirrors its subscribe counterpart with the identical template string,
	 * so a renamed template must change in both places.
	 */
	@Override
	public boolean unsubscribeFromNews() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications(
				"BREAKING_NEWS_$LANGUAGE$",
				"",
				getPushNotificationLanguage());
	}

}
