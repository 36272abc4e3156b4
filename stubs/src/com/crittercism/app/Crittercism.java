// Stand-in for the Crittercism crash-report SDK: keeps the context its files live in (crittercism.android.f); sends nothing.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

import crittercism.android.f;

public final class Crittercism {
    private static f sConfig;

    public static synchronized void init(Context context, String appId, JSONObject settings) {
        sConfig = new f(context);
    }

    /** The settings init made, or null before it. */
    public static synchronized f a() {
        return sConfig;
    }
}
