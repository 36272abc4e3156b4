package com.renrovo.diva.reactive;

import java.util.concurrent.Executors;

/**
 * Runs actions one at a time, in order, on a thread of its own.
 */
public class SingleThreadScheduler extends ThreadPoolScheduler {

    private SingleThreadScheduler() {
        super(Executors.newSingleThreadScheduledExecutor());
    }

    public static SingleThreadScheduler newInstance() {
        return new SingleThreadScheduler();
    }
}
