/*
 * Runs first on the handler thread: opens storage, reloads the persisted events as the queue, and
 * resumes sending its head.
 */
package com.eltanor.sdk;

import android.content.Context;

final class EventManagerInitializer implements Runnable {
    private Context context;

    EventManagerInitializer(Context applicationContext) {
        context = applicationContext;
    }

    @Override
    public final void run() {
        EventManager.storage = new EventStorage(context);
        EventManager.queue = EventManager.storage.loadEvents();
        EventManager.dispatchHead();
    }
}
