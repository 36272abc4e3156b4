package com.renrovo.reactive;

/**
 * Wraps a source with the operators the view models chain onto it.
 */
public class Observable<T> implements IObservable<T> {

	private final IObservable<T> source;

	Observable(IObservable<T> source) {
		this.source = source;
	}

	@Override
	public IDisposable subscribe(IObserver<T> observer) {
		return source.subscribe(observer);
	}

	/**
	 * Maps each value; an exception thrown by the selector goes to onError.
	 */
	public <R> Observable<R> select(final Func<? super T, R> selector) {
		return new Observable<R>(observer -> source.subscribe(new IObserver<T>() {
			@Override
			public void onNext(T value) {
				R result;
				try {
					result = selector.invoke(value);
				} catch (Exception e) {
					observer.onError(e);
					return;
				}
				observer.onNext(result);
			}

			@Override
			public void onError(Exception exception) {
				observer.onError(exception);
			}

			@Override
			public void onCompleted() {
				observer.onCompleted();
			}
		}));
	}

	/**
	 * Delivers every notification through the scheduler, e.g. on the UI thread. Nothing is
	 * delivered once the subscription is disposed, even if it was scheduled before.
	 */
	public Observable<T> observeOn(final IScheduler scheduler) {
		return new Observable<T>(observer -> {
			final boolean[] disposed = new boolean[1];
			final IDisposable subscription = source.subscribe(new IObserver<T>() {
				@Override
				public void onNext(final T value) {
					scheduler.schedule(() -> { if (!disposed[0]) observer.onNext(value); });
				}

				@Override
				public void onError(final Exception exception) {
					scheduler.schedule(() -> { if (!disposed[0]) observer.onError(exception); });
				}

				@Override
				public void onCompleted() {
					scheduler.schedule(() -> { if (!disposed[0]) observer.onCompleted(); });
				}
			});
			return () -> {
				disposed[0] = true;
				subscription.dispose();
			};
		});
	}

	/**
	 * Each subscriber gets the value first, then the source's values.
	 */
	public Observable<T> startWith(final T value) {
		return new Observable<T>(observer -> {
			observer.onNext(value);
			return source.subscribe(observer);
		});
	}
}
