/*
 * Declares subscribe and unsubscribe calls for separate push notification topics, each reporting
 * success as a boolean, plus one call that drops every subscription at once.
 */
package renrovo.sports.whitelabel;

public interface IPushNotificationsHelper {
	boolean subscribeToNews();
	boolean subscribeToMedals();	
	boolean subscribeToCountrySummary();
	boolean subscribeToDailySummary();
	boolean subscribeToCountryMedals();
	boolean subscribeToHockey();
	boolean subscribeToCurling();
	
	boolean unsubscribeFromAllNotifications();
	boolean unsubscribeFromNews();
	boolean unsubscribeFromMedals();
	boolean unsubscribeFromCountrySummary();
	boolean unsubscribeFromDailySummary();
	boolean unsubscribeFromCountryMedals();
	boolean unsubscribeFromHockey();
	boolean unsubscribeFromCurling();
}
