/*
 * Levelled logging; getLogger gives a logger for a context object, and AndroidLogger returns
 * itself there.
 */
package com.renrovo.common;

public interface ILogger {
    void setLoggingLevel(int level);
    int getLoggingLevel();

    void error(String message);
    void fail(String message);
    void warning(String message);
    void info(String message);
    void debug(String message);
    void verbose(String message);

    void d(String tag, String message);
    void d(String message);

    ILogger getLogger(Object context);
}
