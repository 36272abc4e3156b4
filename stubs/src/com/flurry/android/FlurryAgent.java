// Stand-in for the Flurry Analytics SDK: takes the opening and closing of sessions; sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
