/*
 * Adapts a ScheduledExecutorService to IScheduler. Each schedule call hands the action to the
 * executor and returns a disposable that cancels the resulting Future. Subclasses supply their own
 * executor; the shared instance uses four threads.
 */
package com.renrovo.diva.reactive;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs actions on a shared pool of background threads.
 */
public class ThreadPoolScheduler implements IScheduler {

    public static final ThreadPoolScheduler instance = new ThreadPoolScheduler(Executors.newScheduledThreadPool(4));

    private final ScheduledExecutorService executor;

    protected ThreadPoolScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }

    @Override
    public IDisposable schedule(Runnable action, long delay, TimeUnit unit) {
        return cancelling(executor.schedule(action, delay, unit));
    }

    /**
     * Runs are spaced by the period from start to start, never overlapping.
     */
    @Override
    public IDisposable schedule(Runnable action, long delay, long period, TimeUnit unit) {
        // If a run throws, scheduleAtFixedRate suppresses all later runs.
        return cancelling(executor.scheduleAtFixedRate(action, delay, period, unit));
    }

    @Override
    public IDisposable schedule(Runnable action) {
        return cancelling(executor.submit(action));
    }

    private static IDisposable cancelling(final Future<?> future) {
        return new IDisposable() {
            @Override
            public void dispose() {
                // false means an action that is already running is not interrupted and finishes;
                // disposing after the future is done has no effect.
                future.cancel(false);
            }
        };
    }
}
