/*
 * Reacts to two push broadcasts. A registration result stores the device id and, the first time,
 * resets push subscriptions and saved notification settings. An incoming message is posted as a
 * notification that opens the splash activity.
 */
package renrovo.sports.whitelabel.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

/**
 * This class handles the C2DM registration and the reception of notifications.
 */
@SuppressLint("NewApi")
public class RegistrationReceiver extends BroadcastReceiver {
	/**
	 * Builds a sound-and-vibrate notification whose short and expanded text are both the "payload"
	 * extra, and which dismisses itself when tapped.
	 */
	private void handleNotification(Context context, Intent intent) {
		NotificationManager notificationManager;
		Notification.Builder build;
		Notification notification;

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Integer icon = R.drawable.ic_launcher;
		String title = context.getString(R.string.renrovo_app_name);
		long lWhen = System.currentTimeMillis();
		String message = intent.getStringExtra("payload");

		build = new Notification.Builder(context).setContentText(message).setContentTitle(title).setWhen(lWhen)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setAutoCancel(true).setSmallIcon(icon)
				.setStyle(new Notification.BigTextStyle().bigText(message));

		// MAIN plus LAUNCHER makes a tap start the splash activity the same way the launcher icon
		// does.
		Intent myIntent = new Intent(context, SportsApplication.getApplication().getSplashActivityClass());
		myIntent.setAction(Intent.ACTION_MAIN);
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent appIntent = PendingIntent.getActivity(context, 0, myIntent, 0);
		build.setContentIntent(appIntent);

		notification = build.build();
		// The fixed id 10001 makes each new push replace the previous notification still shown
		// instead of stacking.
		notificationManager.notify(10001, notification);
	}

	/**
	 * Does nothing when the intent has no "registration_id"; any exception is logged and
	 * swallowed.
	 */
	protected void handleRegistration(Context context, Intent intent) {
		try {
			if (intent.getStringExtra("registration_id") != null) {
				String regID;
				regID = intent.getStringExtra("registration_id");
				Context ctx = context.getApplicationContext();
				SharedPreferences preferences = ctx.getSharedPreferences(
						SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings()
								.getSharedPreferencesTag(), Context.MODE_PRIVATE);
				// Saved under "registration_id", the key SavedSettingsManager.getIDpush reads
				// back.
				preferences.edit().putString("registration_id", regID).commit();
				// firstRun reads true while absent and is cleared just below, so the unsubscribe
				// and default steps run only while the flag is unset.
				if (preferences.getBoolean("firstRun", true)) {
					preferences.edit().putBoolean("firstRun", false).commit();
					SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromAllNotifications();
					SportsApplication.getApplication().getSettingsManager().getSavedSettingsManager().setDefaultSettings();
				}
			}
		} catch (Exception e) {
			// registration failures are logged
			Log.e("RegistrationReceiver", "Failed to handle registration", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			handleRegistration(context, intent);
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			handleNotification(context, intent);
		}
	}

}
