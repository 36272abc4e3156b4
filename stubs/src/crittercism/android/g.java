// Stand-in for the Crittercism SDK's store: named texts in the app's private preferences.
package crittercism.android;

import android.content.Context;

public final class g {
    private static final String PREFERENCES = "com.crittercism.prefs";

    public static String a(Context context, String name) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(name, null);
    }

    public static void a(Context context, String name, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(name, value).commit();
    }
}
