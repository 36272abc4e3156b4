/*
 * Resolves a referrer app's redirect link and opens the result. start builds the link and hands it
 * to RedirectResolver. The resolver calls openRedirect, which launches the URL through
 * LaunchRunnable and tryOpenUrl using the stored activity, then clears the activity and the
 * running flag.
 */
package com.eltanor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

final class RedirectLauncher {
    static Activity activity = null;
    private static boolean running = false;

    static void start(final String referrerApp, final String campaignName, final Activity activity) {
        // Ignored while a redirect is in progress, or with no activity or referrer app; running
        // stays true until openRedirect resets it.
        if (!running && (activity != null) && (referrerApp != null) && referrerApp.length() > 0) {
            RedirectLauncher.activity = activity;

            StringBuilder redirectUrl = new StringBuilder(EltanorSDK.redirectUrl);
            redirectUrl.append(referrerApp);
            redirectUrl.append("/redirect");

            if (campaignName != null) {
                // Example: campaign "Spring Sale" adds ?x=Spring%20Sale after base + app +
                // "/redirect".
                redirectUrl.append("?x=").append(Uri.encode(campaignName));
            }

            running = true;

            new RedirectResolver().execute(new String[]{redirectUrl.toString()});
        }
    }

    static boolean tryOpenUrl(final String url) {
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // Needs activity, which start sets; the intent is started only if some activity resolves
        // it.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    static void openRedirect(final String redirectLocation, final String redirectUrl) {
        boolean backGroundThread = true;

        // With a null location nothing opens, but the state is still reset.
        if (redirectLocation != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                backGroundThread = false;
            }

            Runnable activityLauncher = new LaunchRunnable(redirectLocation, redirectUrl, !backGroundThread);

            if (backGroundThread) {
                // Run on the UI thread and wait until the launcher is done.
                synchronized (activityLauncher) {
                    activity.runOnUiThread(activityLauncher);

                    try {
                        activityLauncher.wait();
                    } catch (final InterruptedException e) {
                    }
                }
            } else {
                activityLauncher.run();
            }
        }

        RedirectLauncher.activity = null;

        running = false;
    }
}
