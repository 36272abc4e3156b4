package com.renrovo.diva.reactive;

/**
 * Base observer: subclasses override onNext, and onError or onCompleted when they need them.
 */
public abstract class Observer<T> implements IObserver<T> {

    @Override
    public void onError(Exception exception) {
    }

    @Override
    public void onCompleted() {
    }
}
