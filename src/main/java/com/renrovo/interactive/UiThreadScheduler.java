package com.renrovo.interactive;

import android.os.Handler;
import android.os.Looper;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Runs every task on the main (UI) thread, always posted, even when called from that thread.
 */
public class UiThreadScheduler implements IScheduler {

	public static final UiThreadScheduler instance = new UiThreadScheduler();

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public long now() {
		return System.currentTimeMillis();
	}

	@Override
	public IDisposable schedule(Runnable runnable) {
		return schedule(runnable, 0, TimeUnit.MILLISECONDS);
	}

	@Override
	public IDisposable schedule(final Runnable runnable, long initialDelay, final long period, final TimeUnit unit) {
		// Each run is posted again period after it ends; disposing removes the pending one.
		return schedule(new Runnable() {
			@Override
			public void run() {
				runnable.run();
				handler.postDelayed(this, unit.toMillis(period));
			}
		}, initialDelay, unit);
	}

	@Override
	public IDisposable schedule(final Runnable runnable, long delay, TimeUnit unit) {
		handler.postDelayed(runnable, unit.toMillis(delay));
		return new IDisposable() {
			@Override
			public void dispose() {
				handler.removeCallbacks(runnable);
			}
		};
	}
}
