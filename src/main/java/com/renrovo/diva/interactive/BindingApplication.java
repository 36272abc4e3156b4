/*
 * Builds the app-wide logger, scheduler and view binder once in onCreate and exposes them through
 * getters, which return null before onCreate runs.
 */
package com.renrovo.diva.interactive;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.AndroidLogger;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reactive.IScheduler;

public class BindingApplication extends Application {

    protected ILogger logger;
    protected IScheduler notificationScheduler;
    protected IViewBinder viewBinder;

    public String getApplicationName() {
        final PackageManager pm = this.getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(this.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to "(unknown)" when the package lookup fails; the cast is there because
        // getApplicationLabel returns a CharSequence.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }

    public ILogger getLogger() {
        return logger;
    }

    public IScheduler getScheduler() {
        return notificationScheduler;
    }

    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Order matters: the logger and scheduler must exist before the ViewBinder that takes both
        // is built.
        logger = new AndroidLogger(getApplicationName());
        // A Handler made without arguments binds to the looper of the thread running onCreate,
        // which is the main thread, so scheduled work runs on the UI thread.
        notificationScheduler = new HandlerScheduler(new Handler());
        viewBinder = new ViewBinder(notificationScheduler, logger);
    }
}
