package com.renrovo.diva.reactive;

import com.renrovo.diva.common.INotifyPropertyChanged;

import java.util.concurrent.TimeUnit;

/**
 * Entry points for operator chains.
 */
public class Observables {

    public static <T> Observable<T> from(final IObservable<T> source) {
        if (source instanceof Observable) return (Observable<T>) source;
        return new Observable<T>(new Func<IObserver, IDisposable>() {
            @Override
            public IDisposable invoke(IObserver observer) {
                return source.subscribe(observer);
            }
        });
    }

    /**
     * The names of the source's changed properties.
     */
    public static Observable<String> from(INotifyPropertyChanged source) {
        return from(source.onPropertyChanged());
    }

    /**
     * Emits 0, 1, 2, ... on the scheduler, the first at once and then each period, until the
     * subscription is disposed.
     */
    public static Observable<Long> every(long period, TimeUnit unit, IScheduler scheduler) {
        return interval(0, period, unit, scheduler);
    }

    /**
     * Like every, with the first value after initialDelay.
     */
    public static Observable<Long> interval(final long initialDelay, final long period, final TimeUnit unit, final IScheduler scheduler) {
        return new Observable<Long>(new Func<IObserver, IDisposable>() {
            @Override
            public IDisposable invoke(final IObserver observer) {
                return scheduler.schedule(new Runnable() {
                    long tick;

                    @Override
                    public void run() {
                        observer.onNext(tick++);
                    }
                }, initialDelay, period, unit);
            }
        });
    }

    /**
     * Emits start .. start + count - 1 and completes, all in one action on the scheduler.
     */
    public static Observable<Long> range(final long start, final long count, final IScheduler scheduler) {
        return new Observable<Long>(new Func<IObserver, IDisposable>() {
            @Override
            public IDisposable invoke(final IObserver observer) {
                return scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        for (long i = start; i < start + count; i++) {
                            observer.onNext(i);
                        }
                        observer.onCompleted();
                    }
                });
            }
        });
    }
}
