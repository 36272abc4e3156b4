/*
 * Polls a URL and emits the parsed results for each subscriber, using periodic scheduling that is
 * handed to an IScheduler. The Poll object is both the scheduled Runnable and the handle returned
 * to the caller. The scheduler's handle is stored in Poll only after scheduling, so a first run
 * can finish and stop itself before the handle exists. The volatile stopped flag and the Poll lock
 * shared by subscribe and dispose cover that window.
 */
package com.renrovo.diva.common;

import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.IScheduler;
import com.renrovo.diva.reactive.ThreadPoolScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Downloads and parses url at once and then every interval, for each subscriber, until the
 * subscription is disposed or isRunning turns false for a value (then it completes). A failed
 * download is logged and skipped.
 */
public class PollDataProvider<T> implements IObservable<T> {
    private final String url;
    private final long interval;
    private final TimeUnit unit;
    private final IContentProvider<String> provider;
    private final IParser<T> parser;
    private final ILogger logger;
    private final IScheduler scheduler;

    public PollDataProvider(String url, long interval, TimeUnit unit, IContentProvider<String> provider, IParser<T> parser, ILogger logger) {
        // Logging variant; it always uses the shared ThreadPoolScheduler.instance.
        this(url, interval, unit, provider, parser, logger, ThreadPoolScheduler.instance);
    }

    public PollDataProvider(String url, long interval, TimeUnit unit, IContentProvider<String> provider, IParser<T> parser, IScheduler scheduler) {
        // Scheduler variant; it logs nothing, through NullLogger.instance.
        this(url, interval, unit, provider, parser, NullLogger.instance, scheduler);
    }

    private PollDataProvider(String url, long interval, TimeUnit unit, IContentProvider<String> provider, IParser<T> parser, ILogger logger, IScheduler scheduler) {
        this.url = url;
        this.interval = interval;
        this.unit = unit;
        this.provider = provider;
        this.parser = parser;
        this.logger = logger;
        this.scheduler = scheduler;
    }

    /**
     * Whether polling goes on after this value.
     */
    public boolean isRunning(T value) {
        // Subclasses override this. The default of true means a subscription runs until disposed
        // and never completes on its own.
        return true;
    }

    @Override
    public IDisposable subscribe(IObserver<T> observer) {
        Poll poll = new Poll(observer);
        // Delay 0 and period interval: one run at once, then one every interval.
        IDisposable task = scheduler.schedule(poll, 0, interval, unit);
        // If a run already called dispose while task was still null, the scheduled work is
        // cancelled here. The lock keeps this from interleaving with dispose.
        synchronized (poll) {
            poll.task = task;
            if (poll.stopped) task.dispose();
        }
        return poll;
    }

    private class Poll implements Runnable, IDisposable {
        private final IObserver<T> observer;
        private volatile boolean stopped;
        private IDisposable task;

        Poll(IObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // Drops runs that had already been queued before dispose.
            if (stopped) return;
            Exceptional<String> content = provider.getContent(url);
            if (!content.hasValue()) {
                logger.warning("Polling " + url + " failed: " + content.exception());
                // A failed download only skips this tick; the next one tries again.
                return;
            }
            T value = parser.parse(content.value());
            observer.onNext(value);
            if (!isRunning(value)) {
                // Stopped before onCompleted, so no later run emits after completion.
                dispose();
                observer.onCompleted();
            }
        }

        @Override
        public synchronized void dispose() {
            stopped = true;
            // task is null if dispose ran before subscribe stored it; subscribe then disposes it
            // itself.
            if (task != null) task.dispose();
        }
    }
}
