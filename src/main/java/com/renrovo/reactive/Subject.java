/*
 * Multicast subject. Observers sit in a copy-on-write list, so each delivery loop walks a
 * snapshot, and a subscribe or dispose during delivery does not disturb it. The volatile stopped
 * flag makes onError, onCompleted and dispose one-way.
 */
package com.renrovo.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards what it observes to its current subscribers. After onCompleted, onError or dispose it
 * drops its subscribers and forwards nothing more.
 */
public class Subject<T> implements ISubject<T> {

	private final List<IObserver<T>> observers = new CopyOnWriteArrayList<IObserver<T>>();
	private volatile boolean stopped;

	@Override
	public IDisposable subscribe(final IObserver<T> observer) {
		// After a stop nothing is registered, but a handle is still returned, and disposing it
		// removes nothing.
		if (!stopped)
			observers.add(observer);
		return new IDisposable() {
			@Override
			public void dispose() {
				observers.remove(observer);
			}
		};
	}

	@Override
	public void onNext(T value) {
		if (stopped)
			return;
		for (IObserver<T> observer : observers)
			observer.onNext(value);
	}

	@Override
	public void onError(Exception exception) {
		if (stopped)
			return;
		// Set before the loop, so an observer that calls back into onNext or onError during
		// delivery is ignored.
		stopped = true;
		for (IObserver<T> observer : observers)
			observer.onError(exception);
		observers.clear();
	}

	@Override
	public void onCompleted() {
		if (stopped)
			return;
		stopped = true;
		for (IObserver<T> observer : observers)
			observer.onCompleted();
		observers.clear();
	}

	@Override
	public void dispose() {
		stopped = true;
		observers.clear();
	}
}
