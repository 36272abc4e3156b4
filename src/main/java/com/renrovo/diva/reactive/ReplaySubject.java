/*
 * Adds a bounded replay buffer to Subject. onNext records each value and drops the oldest once
 * there are more than bufferSize. A subscriber receives the buffered values and then joins the
 * live observers under the same lock, so no value falls between replay and live delivery or
 * arrives twice.
 */
package com.renrovo.diva.reactive;

import java.util.LinkedList;

/**
 * Subject that keeps the last bufferSize values and replays them to each new subscriber before
 * the live ones. With a scheduler, observers are called on it.
 */
public class ReplaySubject<T> extends Subject<T> {
    private final int bufferSize;
    private final IScheduler scheduler;
    private final LinkedList<T> buffer = new LinkedList<T>();

    public ReplaySubject(int bufferSize) {
        this(bufferSize, null);
    }

    public ReplaySubject(int bufferSize, IScheduler scheduler) {
        this.bufferSize = bufferSize;
        this.scheduler = scheduler;
    }

    @Override
    public synchronized void onNext(T t) {
        buffer.add(t);
        // With bufferSize 2 and values a, b, c the buffer ends as b, c; a bufferSize of 0 keeps
        // nothing.
        if (buffer.size() > bufferSize) buffer.removeFirst();
        super.onNext(t);
    }

    @Override
    public IDisposable subscribe(IObserver<T> observer) {
        if (scheduler == null) return replayAndSubscribe(observer);
        // With a scheduler, replayed and live values both pass through observeOn, so the
        // subscriber gets them on the scheduler as one sequence.
        return new Observable<T>(new Func<IObserver, IDisposable>() {
            @Override
            public IDisposable invoke(IObserver observer) {
                return replayAndSubscribe(observer);
            }
        }).observeOn(scheduler).subscribe(observer);
    }

    private synchronized IDisposable replayAndSubscribe(IObserver<T> observer) {
        for (T t : buffer) {
            observer.onNext(t);
        }
        return super.subscribe(observer);
    }
}
