// Stand-in for the Flurry Analytics SDK: keeps whether a session is open, and with which key; sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static String sApiKey;

    public static synchronized void onStartSession(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    public static synchronized void onEndSession(Context context) {
        sApiKey = null;
    }

    /** The key of the open session, or null when none is open. */
    public static synchronized String getSessionApiKey() {
        return sApiKey;
    }
}
