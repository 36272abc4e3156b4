// Stand-in for the comScore Analytics SDK: takes its settings and the start; sends nothing.
package com.comscore.analytics;

import android.content.Context;

import com.comscore.utils.TransmissionMode;

public final class comScore {
    public static void setAppContext(Context context) {
    }

    public static void setCustomerC2(String customerC2) {
    }

    public static void setPublisherSecret(String publisherSecret) {
    }

    public static void setAppName(String appName) {
    }

    public static void allowLiveTransmission(TransmissionMode mode) {
    }

    public static void allowOfflineTransmission(TransmissionMode mode) {
    }

    public static void setKeepAliveEnabled(boolean enabled) {
    }

    public static void setPixelURL(String pixelURL) {
    }

    /**
     * Empty here, so nothing is measured or sent, unlike the comScore SDK's start.
     */
    public static void start() {
    }
}
