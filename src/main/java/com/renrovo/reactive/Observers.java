package com.renrovo.reactive;

public class Observers {

	/**
	 * Values go to the action; errors and completion are ignored.
	 */
	public static <T> IObserver<T> fromAction(final Action<T> action) {
		return new IObserver<T>() {
			@Override
			public void onNext(T value) {
				action.invoke(value);
			}

			@Override
			public void onError(Exception exception) {
			}

			@Override
			public void onCompleted() {
			}
		};
	}
}
