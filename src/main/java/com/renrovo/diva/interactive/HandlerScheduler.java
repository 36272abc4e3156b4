/*
 * Implements IScheduler on an Android Handler. One-shot work is posted with postDelayed and
 * cancelled with removeCallbacks. Repeating work is a wrapper that posts itself again after each
 * run. All tasks run on the handler's thread.
 */
package com.renrovo.diva.interactive;

import android.os.Handler;

import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IScheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HandlerScheduler implements IScheduler {

    protected Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public long now() {
        // Wall-clock milliseconds, so the value can jump if the device clock changes.
        return System.currentTimeMillis();
    }

    @Override
    public IDisposable schedule(final Runnable runnable) {
        // Even a zero delay posts to the queue, so the runnable runs later and never inline.
        return schedule(runnable, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public IDisposable schedule(final Runnable runnable, final long initialDelay, final long delay, final TimeUnit unit) {
        final AtomicBoolean disposed = new AtomicBoolean();
        // Each delay counts from the end of a run; for example, with initialDelay 100 ms, delay 50
        // ms and a 10 ms task, runs start at about 100, 160 and 220 ms.
        final Runnable scheduler = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // re-post this wrapper so the task keeps repeating and stays cancellable
                if (!disposed.get()) {
                    schedule(this, delay, unit);
                }
            }
        };

        final IDisposable posted = schedule(scheduler, initialDelay, unit);
        return new IDisposable() {
            @Override
            public void dispose() {
                // The flag stops a run already in progress from posting again; posted.dispose then
                // removes any pending post of the same wrapper object, including repeats, since
                // every repeat reuses that object.
                disposed.set(true);
                posted.dispose();
            }
        };
    }

    @Override
    public IDisposable schedule(final Runnable runnable, final long delay, final TimeUnit unit) {
        // unit.toMillis truncates, so for example 1500 microseconds becomes a 1 ms delay.
        handler.postDelayed(runnable, unit.toMillis(delay));

        return new IDisposable() {
            @Override
            public void dispose() {
                handler.removeCallbacks(runnable);
            }
        };
    }

}
