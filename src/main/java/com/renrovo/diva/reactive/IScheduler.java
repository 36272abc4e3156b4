/*
 * Runs actions at once, after a delay or repeatedly at a fixed period, returning a handle for
 * each, and reports the current time.
 */
package com.renrovo.diva.reactive;

import java.util.concurrent.TimeUnit;

public interface IScheduler {

    long now();

    IDisposable schedule(Runnable action, long delay, TimeUnit unit);

    IDisposable schedule(Runnable action, long delay, long period, TimeUnit unit);


    IDisposable schedule(Runnable action);
}
