/*
 * Keeps tracked events in a persisted queue and sends them one at a time, in queue order. All
 * queue and storage changes run as runnables on one HandlerThread. Each EventSender result comes
 * back through onSendSuccess, which removes the head and sends the next, or through onSendFailure,
 * which resends the head after a longer sleep. start must come first: enqueue drops events until
 * then, and the initializer that start posts runs before any posted add.
 */
package com.eltanor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

final class EventManager {
    private static boolean started = false;
    static final Object lock = new Object();
    static ArrayList queue;
    static Handler handler;
    static long retryDelay = 1000;
    static EventStorage storage;

    static void start(Context applicationContext) {
        synchronized (lock) {
            started = true;

            HandlerThread handlerThread = new HandlerThread("EventManager");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
            handler.post(new EventManagerInitializer(applicationContext));
        }
    }

    static void enqueue(TrackingEvent event) {
        synchronized (lock) {
            if (started) {
                handler.post(new EventAddRunnable(event));
            }
        }
    }

    static void dispatchHead() {
        if (queue.size() > 0) {
            dispatch((TrackingEvent) queue.get(0));
        }
    }

    static void dispatch(TrackingEvent event) {
        new EventSender().execute(new TrackingEvent[]{event});
    }

    static void addEvent(TrackingEvent event) {
        storage.storeEvent(event);
        queue.add(event);
    }

    static void removeEvent(TrackingEvent event) {
        storage.deleteEvent(event);
        queue.remove(event);
    }

    // Doubles the delay before the next attempt, up to 32 seconds.
    static void onSendFailure() {
        synchronized (lock) {
            // Example: successive failures take 1000 ms to 2000, 4000, 8000 and 16000, then hold
            // it at 32000.
            retryDelay = Math.min(2L * retryDelay, 1000 * 32L);
            handler.post(new DispatchNextRunnable());
        }
    }

    static void onSendSuccess(TrackingEvent event) {
        synchronized (lock) {
            // A success resets the backoff, so the next send waits 1000 ms again.
            retryDelay = 1000;
            handler.post(new EventRemoveRunnable(event));
        }
    }
}
