/*
 * Opens a URL from the UI thread and tries the fallback URL when nothing handles the first; when
 * not created on the main thread it also calls notify, ignoring IllegalMonitorStateException.
 */
package com.eltanor.sdk;

final class LaunchRunnable implements Runnable {
    private boolean onMainThread;
    private String url;

    private String fallbackUrl;

    LaunchRunnable(final String urlToLaunch, final String fallbackUrl, final boolean runningOnUiThread) {
        url = urlToLaunch;
        this.fallbackUrl = fallbackUrl;
        onMainThread = runningOnUiThread;
    }

    @Override
    public final void run() {
        if (!RedirectLauncher.tryOpenUrl(url) && (fallbackUrl != null)) {
            RedirectLauncher.tryOpenUrl(fallbackUrl);
        }

        if (!onMainThread) {
            try {
                notify();
            } catch (IllegalMonitorStateException e) {
            }
        }
    }
}
