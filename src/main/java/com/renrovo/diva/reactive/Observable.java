/*
 * Builds push-based sequences in which an Observable is only a function from observer to
 * disposable. Most operators go through lift, which wraps the downstream observer in a Sink,
 * subscribes the Sink to this source and returns the Sink as the disposable. A Sink's done flag
 * stops emission after completion, error or dispose. Completing or disposing a Sink also disposes
 * its upstream subscription. combineLatest and merge instead subscribe one Both helper to two
 * sources and combine the two subscriptions.
 */
package com.renrovo.diva.reactive;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

/**
 * Observable built from a subscribe function, with the operators that chain on it. Each
 * subscription to an operator's result subscribes once to this source.
 */
public class Observable<T> implements IObservable<T> {
    /**
     * The raw IObserver type lets one function serve any element type. The casts in the operators
     * rely on callers subscribing observers of the matching type.
     */
    private final Func<IObserver, IDisposable> subscribeFunc;

    public Observable(Func<IObserver, IDisposable> subscribeFunc) {
        this.subscribeFunc = subscribeFunc;
    }

    @Override
    public IDisposable subscribe(IObserver<T> observer) {
        // Each call runs the subscribe function again, so every subscriber starts the source anew.
        return subscribeFunc.invoke(observer);
    }

    /**
     * Calls the target's one-argument method of that name, private ones included, with each value.
     */
    public IDisposable subscribe(final Object target, String methodName) {
        Method found = null;
        // Walks from the runtime class up through its superclasses and stops at the first class
        // that declares a match. Within that class the last match found wins, and since
        // getDeclaredMethods has no fixed order, which one-parameter overload is picked is not
        // defined.
        for (Class<?> c = target.getClass(); found == null && c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == 1) found = m;
            }
        }
        if (found == null) throw new IllegalArgumentException("No one-argument method " + methodName);
        final Method method = found;
        method.setAccessible(true);
        return subscribe(new Observer<T>() {
            @Override
            public void onNext(T t) {
                try {
                    method.invoke(target, t);
                } catch (Exception e) {
                    // Reflection failures, including exceptions thrown by the method itself, reach
                    // the caller of onNext wrapped in RuntimeException instead of going to
                    // onError.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public Observable<T> where(final Predicate<T> predicate) {
        return lift(new Func<IObserver<T>, Sink<T, T>>() {
            @Override
            public Sink<T, T> invoke(IObserver<T> observer) {
                return new Sink<T, T>(observer) {
                    @Override
                    public void onNext(T t) {
                        if (predicate.invoke(t)) emit(t);
                    }
                };
            }
        });
    }

    public <K> Observable<K> select(final Func<T, K> selector) {
        return lift(new Func<IObserver<K>, Sink<T, K>>() {
            @Override
            public Sink<T, K> invoke(IObserver<K> observer) {
                return new Sink<T, K>(observer) {
                    @Override
                    public void onNext(T t) {
                        emit(selector.invoke(t));
                    }
                };
            }
        });
    }

    /**
     * Emits every value of the iterable that the selector makes from each value.
     */
    public <K> Observable<K> inflate(final Func<T, Iterable<K>> selector) {
        return lift(new Func<IObserver<K>, Sink<T, K>>() {
            @Override
            public Sink<T, K> invoke(IObserver<K> observer) {
                return new Sink<T, K>(observer) {
                    @Override
                    public void onNext(T t) {
                        for (K k : selector.invoke(t)) {
                            emit(k);
                        }
                    }
                };
            }
        });
    }

    public Observable<T> take(final int count) {
        return lift(new Func<IObserver<T>, Sink<T, T>>() {
            @Override
            public Sink<T, T> invoke(IObserver<T> observer) {
                return new Sink<T, T>(observer) {
                    int taken;

                    @Override
                    public void onNext(T t) {
                        // taken counts every value seen. With count 2, values a and b are both
                        // emitted and the call for b completes. With count 0 the first value is
                        // dropped and completes at once; nothing completes before a first value
                        // arrives.
                        if (taken++ < count) emit(t);
                        if (taken >= count) complete();
                    }
                };
            }
        });
    }

    /**
     * Emits values while the predicate holds, and also the first value for which it fails; then
     * completes.
     */
    public Observable<T> takeUntil(final Predicate<T> predicate) {
        return lift(new Func<IObserver<T>, Sink<T, T>>() {
            @Override
            public Sink<T, T> invoke(IObserver<T> observer) {
                return new Sink<T, T>(observer) {
                    @Override
                    public void onNext(T t) {
                        boolean goOn = predicate.invoke(t);
                        emit(t);
                        if (!goOn) complete();
                    }
                };
            }
        });
    }

    public Observable<T> distinctUntilChanged() {
        return distinctUntilChanged(null);
    }

    /**
     * Skips a value that the comparator finds equal to the previous one (equals when null).
     */
    public Observable<T> distinctUntilChanged(final Comparator<T> comparator) {
        return lift(new Func<IObserver<T>, Sink<T, T>>() {
            @Override
            public Sink<T, T> invoke(IObserver<T> observer) {
                return new Sink<T, T>(observer) {
                    boolean hasLast;
                    T last;

                    @Override
                    public void onNext(T t) {
                        // The first value always passes because hasLast is false. Without a
                        // comparator, a null that follows a null is skipped.
                        boolean same = hasLast && (comparator != null ? comparator.compare(last, t) == 0
                                : (last == null ? t == null : last.equals(t)));
                        hasLast = true;
                        // last is updated even for skipped values, so each value is compared with
                        // the one just before it, not with the last one emitted.
                        last = t;
                        if (!same) emit(t);
                    }
                };
            }
        });
    }

    /**
     * Calls the observer through the scheduler.
     */
    public Observable<T> observeOn(final IScheduler scheduler) {
        return lift(new Func<IObserver<T>, Sink<T, T>>() {
            @Override
            public Sink<T, T> invoke(IObserver<T> observer) {
                return new Sink<T, T>(observer) {
                    @Override
                    public void onNext(T t) {
                        // Each notification is a separate scheduled action, so values arrive in
                        // order only if the scheduler runs actions one at a time in submission
                        // order.
                        later(0, t);
                    }

                    @Override
                    public void onError(Exception exception) {
                        later(1, exception);
                    }

                    @Override
                    public void onCompleted() {
                        later(2, null);
                    }

                    // kind is 0 for a value, 1 for an error and 2 for completion. The Sink's done
                    // checks apply when the action runs, not when it is scheduled.
                    private void later(final int kind, final Object value) {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (kind == 0) emit((T) value);
                                else if (kind == 1) error((Exception) value);
                                else complete();
                            }
                        });
                    }
                };
            }
        });
    }

    public Observable<T> throttle(long delay, TimeUnit unit) {
        return throttle(false, delay, unit);
    }

    /**
     * Emits a value, then drops the values that follow within delay. With callLastItem the last
     * value dropped is emitted when the delay ends.
     */
    public Observable<T> throttle(final boolean callLastItem, final long delay, final TimeUnit unit) {
        return lift(new Func<IObserver<T>, Sink<T, T>>() {
            @Override
            public Sink<T, T> invoke(IObserver<T> observer) {
                return new Sink<T, T>(observer) {
                    long lastTime;
                    boolean hasPending;
                    T pending;

                    @Override
                    public synchronized void onNext(T t) {
                        long now = System.currentTimeMillis();
                        // wait is the time left in the current window. With delay 100 ms, a last
                        // emission at 1000 and a value at 1040, wait is 60, so the value is
                        // dropped, or held for 60 ms.
                        long wait = lastTime + unit.toMillis(delay) - now;
                        // While a value is pending, new values never emit directly even after the
                        // window ends; they replace the pending one instead, which keeps the
                        // order.
                        if (wait <= 0 && !hasPending) {
                            lastTime = now;
                            emit(t);
                        } else if (callLastItem) {
                            pending = t;
                            if (!hasPending) {
                                hasPending = true;
                                // The flush runs on the shared pool, so the delayed value reaches
                                // the observer on a background thread, whatever thread sent the
                                // other values.
                                ThreadPoolScheduler.instance.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        flush();
                                    }
                                }, wait, TimeUnit.MILLISECONDS);
                            }
                        }
                    }

                    // Synchronized with onNext so the pending value and the flags cannot change
                    // while it is emitted. The window restarts at flush time.
                    synchronized void flush() {
                        hasPending = false;
                        lastTime = System.currentTimeMillis();
                        emit(pending);
                    }
                };
            }
        });
    }

    /**
     * Once both sources have a value, emits the latest pair on each value of either.
     */
    public <K> Observable<Tuple.Pair<T, K>> combineLatest(final IObservable<K> other) {
        return new Observable<Tuple.Pair<T, K>>(new Func<IObserver, IDisposable>() {
            @Override
            public IDisposable invoke(final IObserver observer) {
                // Slot 0 holds this source's latest value and slot 1 the other's. With values a1,
                // b1, a2 the pairs are (a1,b1) and then (a2,b1).
                final Object[] latest = new Object[2];
                final Both both = new Both(observer) {
                    @Override
                    void onNext(int index, Object value) {
                        latest[index] = value;
                        // Both sets has before this runs and holds the same lock, so the check
                        // already counts the side that just produced a value.
                        if (has[0] && has[1]) observer.onNext(new Tuple.Pair<T, K>((T) latest[0], (K) latest[1]));
                    }
                };
                return both.subscribe(Observable.this, other);
            }
        });
    }

    public Observable<T> merge(final IObservable<T> other) {
        return new Observable<T>(new Func<IObserver, IDisposable>() {
            @Override
            public IDisposable invoke(final IObserver observer) {
                return new Both(observer) {
                    @Override
                    void onNext(int index, Object value) {
                        // Values from both sources pass through in arrival order. The lock in Both
                        // keeps two of these calls from overlapping.
                        observer.onNext(value);
                    }
                }.subscribe(Observable.this, other);
            }
        });
    }

    public ConnectableObservable<T> replay(int bufferSize) {
        // Pairs this source with one new ReplaySubject that keeps up to bufferSize values.
        return new ConnectableObservable<T>(this, new ReplaySubject<T>(bufferSize));
    }

    private <K> Observable<K> lift(final Func<IObserver<K>, Sink<T, K>> operator) {
        return new Observable<K>(new Func<IObserver, IDisposable>() {
            @Override
            public IDisposable invoke(IObserver observer) {
                Sink<T, K> sink = operator.invoke(observer);
                // The Sink is subscribed before it is returned, so a synchronous source may end it
                // during this call. While that happens upstream is still null, so complete cannot
                // dispose it.
                sink.upstream = subscribe(sink);
                // If the Sink finished during subscribe, this check disposes the upstream
                // subscription now.
                if (sink.done) sink.upstream.dispose();
                return sink;
            }
        });
    }

    /**
     * Observer of an operator: forwards to the downstream observer until it ends or is disposed.
     */
    private abstract static class Sink<T, K> extends Observer<T> implements IDisposable {
        private final IObserver<K> observer;
        IDisposable upstream;
        /**
         * volatile because dispose and emissions can come from different threads, for example
         * through observeOn or throttle.
         */
        volatile boolean done;

        Sink(IObserver<K> observer) {
            this.observer = observer;
        }

        void emit(K k) {
            // emit never sets done; only error, complete and dispose end the Sink.
            if (!done) observer.onNext(k);
        }

        void error(Exception exception) {
            if (done) return;
            done = true;
            observer.onError(exception);
        }

        void complete() {
            if (done) return;
            done = true;
            observer.onCompleted();
            if (upstream != null) upstream.dispose();
        }

        @Override
        public void onError(Exception exception) {
            error(exception);
        }

        @Override
        public void onCompleted() {
            complete();
        }

        @Override
        public void dispose() {
            done = true;
            // If dispose runs before upstream is set, lift disposes the upstream once subscribe
            // returns, because done is already true.
            if (upstream != null) upstream.dispose();
        }
    }

    /**
     * Subscribes one observer to two sources; it completes when both have completed.
     */
    private abstract static class Both {
        final IObserver observer;
        /**
         * Marks which sides have produced a value; it is set before the subclass onNext runs.
         */
        final boolean[] has = new boolean[2];
        /**
         * Guarded by the Both lock. The observer is completed only on the second completion, from
         * either side.
         */
        int completed;

        Both(IObserver observer) {
            this.observer = observer;
        }

        abstract void onNext(int index, Object value);

        IDisposable subscribe(IObservable first, IObservable second) {
            return new CompositeDisposable(first.subscribe(side(0)), second.subscribe(side(1)));
        }

        private IObserver side(final int index) {
            return new IObserver() {
                @Override
                public void onNext(Object value) {
                    synchronized (Both.this) {
                        has[index] = true;
                        Both.this.onNext(index, value);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    // An error from either side goes straight to the observer, outside the lock.
                    // The other side stays subscribed until the composite disposable is disposed.
                    observer.onError(exception);
                }

                @Override
                public void onCompleted() {
                    synchronized (Both.this) {
                        if (++completed == 2) observer.onCompleted();
                    }
                }
            };
        }
    }
}
