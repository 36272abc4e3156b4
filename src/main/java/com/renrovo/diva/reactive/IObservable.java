/*
 * Source that registers an observer and returns a handle for ending that subscription.
 */
package com.renrovo.diva.reactive;

public interface IObservable<T> {
    public IDisposable subscribe(IObserver<T> observer);
}
