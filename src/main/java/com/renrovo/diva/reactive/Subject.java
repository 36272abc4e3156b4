package com.renrovo.diva.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards each value to the observers subscribed at that time. After onError or onCompleted, or
 * dispose, nothing more is forwarded; a later subscriber gets only the termination.
 */
public class Subject<T> implements ISubject<T> {
    private final List<IObserver<T>> observers = new CopyOnWriteArrayList<IObserver<T>>();
    private boolean stopped;
    private Exception error;

    @Override
    public synchronized void onNext(T t) {
        if (stopped) return;
        for (IObserver<T> o : observers) {
            o.onNext(t);
        }
    }

    @Override
    public synchronized void onError(Exception exception) {
        if (stopped) return;
        stopped = true;
        error = exception;
        for (IObserver<T> o : observers) {
            o.onError(exception);
        }
        observers.clear();
    }

    @Override
    public synchronized void onCompleted() {
        if (stopped) return;
        stopped = true;
        for (IObserver<T> o : observers) {
            o.onCompleted();
        }
        observers.clear();
    }

    @Override
    public synchronized IDisposable subscribe(final IObserver<T> observer) {
        if (stopped) {
            if (error != null) observer.onError(error);
            else observer.onCompleted();
            return new Disposable();
        }
        observers.add(observer);
        return new IDisposable() {
            @Override
            public void dispose() {
                observers.remove(observer);
            }
        };
    }

    /**
     * Drops every observer without notifying them.
     */
    @Override
    public synchronized void dispose() {
        stopped = true;
        observers.clear();
    }
}
