/*
 * Receives a stream of values, then either an error or completion.
 */
package com.renrovo.diva.reactive;

public interface IObserver <T> {
    void onNext(T t);

    void onError(Exception exception);

    void onCompleted();
}
