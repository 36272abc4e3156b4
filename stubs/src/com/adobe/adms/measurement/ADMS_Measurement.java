// Stand-in for Adobe AppMeasurement 3.x (ADMS_Measurement): takes its settings and what it is given to track; sends nothing.
package com.adobe.adms.measurement;

import android.content.Context;

import java.util.Hashtable;

public class ADMS_Measurement {
    private static ADMS_Measurement sInstance;

    public static synchronized ADMS_Measurement sharedInstance(Context context) {
        return sharedInstance();
    }

    public static synchronized ADMS_Measurement sharedInstance() {
        if (sInstance == null) {
            sInstance = new ADMS_Measurement();
        }
        return sInstance;
    }

    public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
    }

    public void setDebugLogging(boolean debugLogging) {
    }

    public void startActivity(Context context) {
    }

    public void stopActivity() {
    }

    /**
     * Empty here, unlike Adobe AppMeasurement, which sends the tracked state to its tracking
     * server.
     */
    public void trackAppState(String appState, Hashtable<String, Object> contextData) {
    }

    public void trackEvents(String events, Hashtable<String, Object> contextData) {
    }
}
