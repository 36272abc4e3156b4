/*
 * A real-time scheduler backed by two executors. A single-thread scheduled executor only measures
 * delays, then hands each task to a cached thread pool, so a long task does not hold up the timer
 * thread. Immediate tasks go straight to the pool. Each returned IDisposable cancels its future
 * with interruption.
 */
package com.renrovo.reactive;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPoolScheduler implements IScheduler {

	public static final ThreadPoolScheduler instance = new ThreadPoolScheduler();

	protected final ExecutorService pool;
	protected final ScheduledExecutorService timingPool;

	public ThreadPoolScheduler() {
		this.timingPool = Executors.newSingleThreadScheduledExecutor();
		this.pool = Executors.newCachedThreadPool();
	}

	@Override
	public long now() {
		return System.currentTimeMillis();
	}

	@Override
	public IDisposable schedule(final Runnable runnable) {
		final Future<?> f;
		f = this.pool.submit(new Runnable() {

			@Override
			public void run() {
				runnable.run();
			}
		});

		return new IDisposable() {

			@Override
			public void dispose() {
				// cancel(true) prevents the task if it has not started and interrupts it if it is
				// running.
				f.cancel(true);
			}
		};
	}

	@Override
	public IDisposable schedule(final Runnable runnable, final long initialDelay, final long period, final TimeUnit unit) {
		final ScheduledFuture<?> f;
		// The fixed delay is measured between handoffs, not task completions, because the timer
		// run only submits; a task slower than the period can overlap the next run.
		f = this.timingPool.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {
				pool.submit(new Runnable() {

					@Override
					public void run() {
						runnable.run();
					}
				});
			}
		}, initialDelay, period, unit);

		return new IDisposable() {

			@Override
			public void dispose() {
				// This stops further handoffs; a run already submitted to the pool is not tracked
				// here and proceeds.
				f.cancel(true);
			}
		};
	}

	@Override
	public IDisposable schedule(final Runnable runnable, final long delay, final TimeUnit unit) {
		final ScheduledFuture<?> f;
		f = this.timingPool.schedule(new Runnable() {

			@Override
			public void run() {
				pool.submit(new Runnable() {

					@Override
					public void run() {
						runnable.run();
					}
				});
			}
		}, delay, unit);

		return new IDisposable() {

			@Override
			public void dispose() {
				// This only prevents the handoff before the delay expires; once submitted, the
				// task runs on the pool.
				f.cancel(true);
			}
		};
	}

}
