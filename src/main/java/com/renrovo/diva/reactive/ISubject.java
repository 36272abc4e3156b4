/*
 * Combines observer, observable and disposable in one type, so it can sit between a source and its
 * subscribers.
 */
package com.renrovo.diva.reactive;

public interface ISubject<T> extends IObserver<T>, IObservable<T>, IDisposable {}
