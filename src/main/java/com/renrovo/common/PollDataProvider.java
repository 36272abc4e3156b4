/*
 * Polls a URL with a fixed delay between requests and emits the parsed results to one observer per
 * subscription. Each subscription gets a Poll object that is both the Runnable handed to
 * ThreadPoolScheduler and the IDisposable returned to the caller. run fetches, parses, emits and
 * then schedules itself again, so the delay counts from the end of a request. The volatile stopped
 * flag is shared by the scheduler threads and dispose. scheduleNext and dispose lock the same
 * Poll, so a dispose cannot slip between the check and the rescheduling.
 */
package com.renrovo.common;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.ThreadPoolScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Each subscriber gets its own polling of the URL: a request at once, then one a period after each
 * request ends. Every parsed value is emitted; when isRunning rejects one, polling stops and the subscriber completes.
 * A failed request is logged and polling goes on.
 */
public abstract class PollDataProvider<T> implements IObservable<T> {

    private final String url;
    private final long period;
    private final TimeUnit unit;
    private final IContentProvider<String> provider;
    private final IParser<T> parser;
    private final ILogger logger;

    public PollDataProvider(String url, long period, TimeUnit unit, IContentProvider<String> provider, IParser<T> parser, ILogger logger) {
        this.url = url;
        this.period = period;
        this.unit = unit;
        this.provider = provider;
        this.parser = parser;
        this.logger = logger.getLogger(this);
    }

    /**
     * Called after each value has been emitted; returning false stops this subscription's polling
     * and completes its observer.
     */
    public abstract boolean isRunning(T value);

    public IDisposable subscribe(IObserver<T> observer) {
        Poll poll = new Poll(observer);
        // A delay of 0 makes the first request run at once on the scheduler instead of on the
        // subscribing thread.
        poll.scheduleNext(0);
        return poll;
    }

    private class Poll implements Runnable, IDisposable {
        private final IObserver<T> observer;
        private IDisposable next;
        private volatile boolean stopped;

        Poll(IObserver<T> observer) {
            this.observer = observer;
        }

        public void run() {
            if (stopped)
                return;
            Exceptional<String> content = provider.getContent(url);
            if (content.hasValue()) {
                T value = parser.parse(content.value());
                // Checked again because dispose may arrive during the request or the parse;
                // without it a disposed subscriber could still get a value.
                if (stopped)
                    return;
                observer.onNext(value);
                if (!isRunning(value)) {
                    // Set before onCompleted so that the scheduleNext at the end of run is never
                    // reached and later scheduling attempts are refused.
                    stopped = true;
                    observer.onCompleted();
                    return;
                }
            } else {
                logger.warning("polling " + url + " failed: " + content.exception());
            }
            scheduleNext(period);
        }

        synchronized void scheduleNext(long delay) {
            // Under the lock, either dispose has already set stopped and nothing is scheduled, or
            // the new task is stored in next before dispose can read it.
            if (!stopped)
                next = ThreadPoolScheduler.instance.schedule(this, delay, unit);
        }

        public synchronized void dispose() {
            stopped = true;
            if (next != null)
                next.dispose();
        }
    }
}
