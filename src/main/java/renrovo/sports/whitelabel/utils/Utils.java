/*
 * Two static helpers: one turns a deep-link URI into an Item, the other starts C2DM push
 * registration. getItemFromUrl strips the app's scheme prefix, Base64-decodes the rest and parses
 * the resulting JSON through the application's message retriever. Empty input, a failure or an
 * empty parse all yield Item.empty. registerDevice sends a registration request only when no
 * registration_id is stored, using the push server token read once when the class loads.
 */
package renrovo.sports.whitelabel.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrovo.tdmf.Item;

import renrovo.sports.utils.Base64;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

public class Utils {
    static SharedPreferences preferences;
    /**
     * Read during class initialisation, so the application settings must be ready before Utils is
     * first used, and later changes to the token are not picked up.
     */
    private static String token = SportsApplication.getApplication()
            .getSettingsManager().getSettings().getPushNotificationSettings()
            .getPushServerToken();

    public static Item getItemFromUrl(String uri_from_intent) {
        try {
            if (uri_from_intent == null || uri_from_intent.equals("")) {
                SportsApplication
                        .getApplication()
                        .getSettingsManager()
                        .getLogger()
                        .debug("Utils getItemFromUrl uri_from_intent null");
            } else {

                String uriDeepLink = uri_from_intent.replace(
                        SportsApplication
                                .getApplication()
                                .getResources()
                                .getString(R.string.app_intent_scheme)
                                + "://",
                        "");
                SportsApplication
                        .getApplication()
                        .getSettingsManager()
                        .getLogger()
                        .info("Utils getItemFromUrl string to decode = "
                                + uriDeepLink);
                Item itemBuffer = SportsApplication
                        .getApplication().getSettingsManager()
                        .getExtendedTDMFMessageRetriever()
                        .retrieveItemFromJson(new String(Base64
                                .decode(uriDeepLink)));
                // Reference comparison with the sentinel; an empty result falls through to the
                // final return.
                if (itemBuffer != Item.empty) {

                    SportsApplication
                            .getApplication()
                            .getSettingsManager()
                            .getLogger()
                            .info("Utils getItemFromUrl opening item from intent, item = "
                                    + itemBuffer.toString());
                    return itemBuffer;
                }
            }
        } catch (Exception e) {
            // Decoding and parsing errors are only logged at debug level, so callers see
            // Item.empty instead of an exception.
            SportsApplication
                    .getApplication()
                    .getSettingsManager()
                    .getLogger()
                    .debug("Utils getItemFromUrl exception = " + e.getMessage());
        }

        return Item.empty;

    }

    public static void registerDevice(Context context) {
        // Overwrites the shared static field on each call.
        preferences = SportsApplication.getApplication().getSettingsManager()
                .getSharedPreferences();
        String device_id = preferences.getString("registration_id", "none");
        // "none" is the default returned when nothing is stored, so a request is sent only before
        // a registration id has been saved.
        if (device_id.equals("none")) {
            Intent intent = new Intent(
                    "com.google.android.c2dm.intent.REGISTER");
            intent.setPackage("com.google.android.gsf");
            // The "app" extra is a broadcast PendingIntent with request code 0 and no flags;
            // "sender" carries the token.
            intent.putExtra("app", PendingIntent.getBroadcast(context, 0,
                    new Intent(), 0));
            intent.putExtra("sender", token);
            context.startService(intent);
        }
    }

}
