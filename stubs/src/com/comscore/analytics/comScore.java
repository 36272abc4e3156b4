// Stand-in for the comScore Analytics SDK: keeps its settings by name and whether it was started; sends nothing.
package com.comscore.analytics;

import android.content.Context;

import com.comscore.utils.TransmissionMode;

import java.util.HashMap;
import java.util.Map;

public final class comScore {
    private static final Map<String, Object> sSettings = new HashMap<String, Object>();

    public static void setAppContext(Context context) {
        sSettings.put("appContext", context);
    }

    public static void setCustomerC2(String customerC2) {
        sSettings.put("customerC2", customerC2);
    }

    public static void setPublisherSecret(String publisherSecret) {
        sSettings.put("publisherSecret", publisherSecret);
    }

    public static void setAppName(String appName) {
        sSettings.put("appName", appName);
    }

    public static void allowLiveTransmission(TransmissionMode mode) {
        sSettings.put("liveTransmission", mode);
    }

    public static void allowOfflineTransmission(TransmissionMode mode) {
        sSettings.put("offlineTransmission", mode);
    }

    public static void setKeepAliveEnabled(boolean enabled) {
        sSettings.put("keepAliveEnabled", enabled);
    }

    public static void setPixelURL(String pixelURL) {
        sSettings.put("pixelURL", pixelURL);
    }

    public static void start() {
        sSettings.put("started", true);
    }

    /** A setting by the name of its setter without "set"/"allow" (e.g. "customerC2", "started"), or null. */
    public static Object getSetting(String name) {
        return sSettings.get(name);
    }
}
