/*
 * Runs SDK startup in order: initialize with the context, run the startup tasks, then finish
 * startup.
 */
package com.eltanor.sdk;

import android.content.Context;

final class InitRunnable implements Runnable {
    private Context context;

    InitRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        EltanorSDK.initialize(this.context);
        EltanorSDK.runStartupTasks();
        EltanorSDK.finishStartup();
    }
}
