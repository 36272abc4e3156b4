package com.renrovo.reactive;

/**
 * Receives each value through onNext, then a final error or completion.
 */
public interface IObserver<T> {
	void onNext(T value);

	void onError(Exception exception);

	void onCompleted();
}
