// Stand-in for Adobe AppMeasurement 3.x (ADMS_Measurement): keeps its settings and what it is given to track; sends nothing.
package com.adobe.adms.measurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ADMS_Measurement {
    private static ADMS_Measurement sInstance;
    private final List<String> mCalls = new ArrayList<String>();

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
        mCalls.add("configure " + reportSuiteIDs + " " + trackingServer);
    }

    public void setDebugLogging(boolean debugLogging) {
    }

    public void startActivity(Context context) {
        mCalls.add("start");
    }

    public void stopActivity() {
        mCalls.add("stop");
    }

    public void trackAppState(String appState, Hashtable<String, Object> contextData) {
        mCalls.add("state " + appState + " " + contextData);
    }

    public void trackEvents(String events, Hashtable<String, Object> contextData) {
        mCalls.add("events " + events + " " + contextData);
    }

    /** What it was given, oldest first, e.g. "configure RSID SERVER", "start", "state NAME {data}". */
    public List<String> getCalls() {
        return mCalls;
    }
}
