package com.renrovo.reactive;

public class Observables {

	public static <T> Observable<T> from(IObservable<T> source) {
		return new Observable<T>(source);
	}

	/**
	 * Emits start, start + 1, ... (count values) on the scheduler, then completes.
	 */
	public static Observable<Long> range(final long start, final long count, final IScheduler scheduler) {
		return new Observable<Long>(observer -> scheduler.schedule(() -> {
			for (long i = start; i < start + count; ++i) {
				observer.onNext(i);
			}
			observer.onCompleted();
		}));
	}
}
