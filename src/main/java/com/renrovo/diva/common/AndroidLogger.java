/*
 * Routes every ILogger method to an android.util.Log priority. Each message passes through one
 * level filter before Log.println. getLogger returns this same instance for any caller, so all
 * share one tag and level.
 */
package com.renrovo.diva.common;

import android.util.Log;

/**
 * Logs through android.util.Log under one tag. NORMAL drops debug and verbose messages.
 */
public class AndroidLogger implements ILogger {

    public enum LoggingLevel {
        /**
         * DEBUG's minimum is VERBOSE, the lowest Log priority, so every message passes.
         */
        DEBUG(Log.VERBOSE), NORMAL(Log.INFO);

        final int minPriority;

        LoggingLevel(int minPriority) {
            this.minPriority = minPriority;
        }
    }

    private final String tag;
    private final LoggingLevel level;

    public AndroidLogger(String tag) {
        this(tag, LoggingLevel.NORMAL);
    }

    public AndroidLogger(String tag, LoggingLevel level) {
        this.tag = tag;
        this.level = level;
    }

    private void log(int priority, String tag, String message) {
        // Relies on Log priorities rising from VERBOSE through DEBUG, INFO, WARN and ERROR to
        // ASSERT.
        if (priority >= level.minPriority) Log.println(priority, tag, message);
    }

    @Override
    public void error(String message) {
        log(Log.ERROR, tag, message);
    }

    @Override
    public void fail(String message) {
        // Logged at ASSERT, the highest priority, so it passes both levels.
        log(Log.ASSERT, tag, message);
    }

    @Override
    public void warning(String message) {
        log(Log.WARN, tag, message);
    }

    @Override
    public void info(String message) {
        log(Log.INFO, tag, message);
    }

    @Override
    public void debug(String message) {
        log(Log.DEBUG, tag, message);
    }

    @Override
    public void verbose(String message) {
        log(Log.VERBOSE, tag, message);
    }

    @Override
    public void d(String tag, String message) {
        // Uses the given tag for this one message, still filtered as DEBUG.
        log(Log.DEBUG, tag, message);
    }

    @Override
    public void d(String message) {
        debug(message);
    }

    @Override
    public ILogger getLogger(Object from) {
        // The from argument is ignored.
        return this;
    }
}
