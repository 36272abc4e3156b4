/*
 * Wraps another ILogger and puts a snapshot of JVM heap and native heap usage, in kilobytes, in
 * front of each forwarded message. Each level method builds the prefixed text and passes it to the
 * same level on the base logger. getLogger wraps the base logger's child logger, so loggers
 * derived for a sender keep the memory prefix.
 */
package com.renrovo.diva.common;

import android.os.Debug;

public class MemoryUsageLogger implements ILogger{
    private ILogger baseLogger;

    public MemoryUsageLogger(ILogger baseLogger) {
        this.baseLogger = baseLogger;
    }

    /**
     * Reads the figures at call time, dividing bytes by 1024 before the int cast. Used memory is
     * total minus free, so a total of 8192KB with 2048KB free gives "U[6144KB/8192KB]". H is the
     * maximum heap and N is the allocated native heap.
     */
    private String getMemoryString(String message) {
        int total = (int)(Runtime.getRuntime().totalMemory() / 1024);
        int free = (int)(Runtime.getRuntime().freeMemory() / 1024);
        int nativeSize = (int)(Debug.getNativeHeapAllocatedSize() / 1024);
        int available = (int)(Runtime.getRuntime().maxMemory() / 1024);
        return "U[" + (total - free) + "KB/" + total + "KB] H[" + available + "KB] N[" + nativeSize + "KB] - " + message;
    }

    @Override
    public void error(String message) {
        baseLogger.error(getMemoryString(message));
    }

    @Override
    public void verbose(String message) {
        baseLogger.verbose(getMemoryString(message));
    }

    @Override
    public void debug(String message) {
        baseLogger.debug(getMemoryString(message));
    }

    @Override
    public void d(String message) {

    }

    @Override
    public void d(String tag, String message) {
        // Forwards to the base logger's debug level with the memory prefix; the tag is not passed
        // on.
        baseLogger.debug(getMemoryString(message));
    }

    @Override
    public void warning(String message) {
        baseLogger.warning(getMemoryString(message));
    }

    @Override
    public void fail(String message) {
        baseLogger.fail(getMemoryString(message));
    }

    @Override
    public void info(String message) {
        baseLogger.info(getMemoryString(message));
    }

    @Override
    public ILogger getLogger(Object sender) {
        return new MemoryUsageLogger(baseLogger.getLogger(sender));
    }
}
