package com.renrovo.reactive;

import java.util.concurrent.TimeUnit;

/**
 * Runs a task at once, after a delay or repeatedly at a period; now gives the scheduler's current
 * time.
 */
public interface IScheduler {

	long now();

	IDisposable schedule(Runnable runnable);

	IDisposable schedule(Runnable runnable, long delay, TimeUnit unit);

	IDisposable schedule(Runnable runnable, long initialDelay, long period, TimeUnit unit);
}
