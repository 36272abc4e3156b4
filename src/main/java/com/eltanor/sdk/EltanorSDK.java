/*
 * Collects app events for sending. start keeps the application context and the organisation's id
 * and key, then runs an InitRunnable on a new thread; it has an effect only while no context is
 * set yet. trackEvent holds events in pending until finishStartup sets ready, and after that hands
 * them straight to EventManager. initialize fills the static ids (bundle, app version, hardware id
 * and a per-install user id kept in shared preferences), which finishStartup copies into each held
 * event. These package-level statics are state shared with the rest of the library.
 */
package com.eltanor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * The library's entry point: start it once with the organisation's id and secret key, then track
 * events and open redirect links. setServers points it at the event and redirect servers.
 */
public final class EltanorSDK {
    static String eventsUrl = "https://events.example/e/";
    static String redirectUrl = "https://redirect.example/";
    static String organizationId;
    static String secretKey;
    static String bundleId;
    static String appVersion;
    static String userId;
    static String hardwareId;

    private static Context context;
    /**
     * ready and pending are read and changed only under the pending lock, so an event added while
     * ready is false is always drained by finishStartup.
     */
    private static boolean ready = false;
    private static final ArrayList<TrackingEvent> pending = new ArrayList<TrackingEvent>();

    private EltanorSDK() {
    }

    public static void setServers(String eventsServerUrl, String redirectServerUrl) {
        eventsUrl = eventsServerUrl;
        redirectUrl = redirectServerUrl;
    }

    public static synchronized void start(Context appContext, String orgId, String key) {
        // Only the first call has any effect: later calls, even with other ids, find context set
        // and are ignored.
        if (context == null) {
            // Keeping the application context rather than the given one means the static field
            // does not hold on to an activity.
            context = appContext.getApplicationContext();
            organizationId = orgId;
            secretKey = key;
            new Thread(new InitRunnable(context)).start();
        }
    }

    public static void trackEvent(String name, Map params, String body) {
        synchronized (pending) {
            if (!ready) {
                pending.add(new TrackingEvent(name, params, body));
                return;
            }
        }
        EventManager.enqueue(new TrackingEvent(name, params, body));
    }

    public static void openRedirect(String referrerApp, String campaignName, Activity activity) {
        RedirectLauncher.start(referrerApp, campaignName, activity);
    }

    static void initialize(Context appContext) {
        bundleId = appContext.getPackageName();
        try {
            appVersion = appContext.getPackageManager().getPackageInfo(bundleId, 0).versionName;
        } catch (Exception e) {
            appVersion = "";
        }
        hardwareId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = appContext.getSharedPreferences("com.eltanor.sdk", Context.MODE_PRIVATE);
        userId = prefs.getString("userId", null);
        // The first run generates a random UUID and commits it, so later runs reuse the same user
        // id for as long as the preferences are kept.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).commit();
        }
    }

    static void runStartupTasks() {
        EventManager.start(context);
    }

    /**
     * Queues the events that were tracked while the library was starting, built again (and so
     * signed) now that the ids are known, at the time they were tracked.
     */
    static void finishStartup() {
        synchronized (pending) {
            ready = true;
            for (TrackingEvent event : pending) {
                EventManager.enqueue(new TrackingEvent(event.eventId, event.name, event.params, event.body, event.timestamp, bundleId, appVersion, event.sdkVersion));
            }
            pending.clear();
        }
    }

    static void onReferrerReceived(Context appContext) {
        trackEvent("referrer", InstallReferrerReceiver.loadReferrerParams(appContext), null);
    }
}
