/*
 * Decorates another ILogger so that each message it forwards is prefixed with current Java heap
 * and native heap figures in kilobytes. The level methods build the prefix through getMemoryString
 * at call time. getLogger wraps the base logger's child in a new decorator, so derived loggers
 * keep the prefix.
 */
package com.renrovo.common;

import android.os.Debug;

public class MemoryUsageLogger implements ILogger {

    private ILogger baseLogger;

    public MemoryUsageLogger(final ILogger baseLogger) {
        this.baseLogger = baseLogger;
    }

    /**
     * Used heap is total minus free. For example, total 8192 KB and free 2048 KB give
     * "U[6144KB/8192KB]", followed by the heap upper limit H and allocated native heap N.
     */
    private String getMemoryString(final String message) {
        final int totalMemoryKb = (int) (Runtime.getRuntime().totalMemory() / 1024);
        final int freeMemoryKb = (int) (Runtime.getRuntime().freeMemory() / 1024);
        final int nativeHeapKb = (int) (Debug.getNativeHeapAllocatedSize() / 1024);
        final int heapUpperLimitKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

        return "U[" + (totalMemoryKb - freeMemoryKb) + "KB/"
                + totalMemoryKb + "KB] H[" + heapUpperLimitKb + "KB] N[" + nativeHeapKb + "KB] - " + message;
    }

    public void setLoggingLevel(int level) {
    }

    public int getLoggingLevel() {
        return baseLogger.getLoggingLevel();
    }

    public void d(String message) {
    }

    public void d(String tag, String message) {
        // The tag is not included; the prefixed message goes to the base logger's debug level.
        baseLogger.debug(getMemoryString(message));
    }

    public void verbose(String message) {
        baseLogger.verbose(getMemoryString(message));
    }

    public void debug(String message) {
        baseLogger.debug(getMemoryString(message));
    }

    public void info(String message) {
        baseLogger.info(getMemoryString(message));
    }

    public void warning(String message) {
        baseLogger.warning(getMemoryString(message));
    }

    public void error(String message) {
        baseLogger.error(getMemoryString(message));
    }

    public void fail(String message) {
        baseLogger.fail(getMemoryString(message));
    }

    public ILogger getLogger(Object context) {
        return new MemoryUsageLogger(baseLogger.getLogger(context));
    }
}
