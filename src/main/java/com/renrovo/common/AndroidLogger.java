/*
 * Sends log messages to android.util.Log. Each level method passes its level and the RENROVO tag
 * to one filter, which prints only when the level is at or above the current threshold. The d
 * methods are short forms of debug, one of them with a tag given by the caller.
 */
package com.renrovo.common;

import android.util.Log;

/**
 * Logs through android.util.Log under the tag RENROVO, dropping messages below the logging level
 * (INFO until setLoggingLevel).
 */
public class AndroidLogger implements ILogger {

    /** The levels of android.util.Log. */
    public static final class LogLevel {
        public static final int VERBOSE = Log.VERBOSE;
        public static final int DEBUG = Log.DEBUG;
        public static final int INFO = Log.INFO;
        public static final int WARNING = Log.WARN;
        public static final int ERROR = Log.ERROR;
        public static final int ASSERT = Log.ASSERT;
    }

    private static final String TAG = "RENROVO";
    private int loggingLevel = LogLevel.INFO;

    private void log(int level, String tag, String message) {
        // Log's levels rise from VERBOSE (2) to ASSERT (7), so at the default INFO (4) debug
        // messages (3) are dropped and warnings (5) pass.
        if (level >= loggingLevel)
            Log.println(level, tag, message);
    }

    public void setLoggingLevel(int level) {
        loggingLevel = level;
    }

    public int getLoggingLevel() {
        return loggingLevel;
    }

    public void error(String message) {
        log(LogLevel.ERROR, TAG, message);
    }

    public void fail(String message) {
        // fail logs at ASSERT, the highest level, so it passes any threshold up to ASSERT.
        log(LogLevel.ASSERT, TAG, message);
    }

    public void warning(String message) {
        log(LogLevel.WARNING, TAG, message);
    }

    public void info(String message) {
        log(LogLevel.INFO, TAG, message);
    }

    public void debug(String message) {
        log(LogLevel.DEBUG, TAG, message);
    }

    public void verbose(String message) {
        log(LogLevel.VERBOSE, TAG, message);
    }

    public void d(String tag, String message) {
        log(LogLevel.DEBUG, tag, message);
    }

    public void d(String message) {
        debug(message);
    }

    /**
     * Returns itself, so a later setLoggingLevel reaches every derived logger.
     */
    public ILogger getLogger(Object context) {
        return this;
    }
}
