/*
 * Shares one stateless instance, reachable only through the instance field because the constructor
 * is private; getLogger hands back that same instance for any context.
 */
package com.renrovo.common;

/**  Implementation of ILogger. Logs are discarded. */
public class NullLogger implements ILogger {
    public static final ILogger instance = new NullLogger();

    private NullLogger(){}

    public void setLoggingLevel(int level){
    }

    public int getLoggingLevel() {
        // Reports ERROR as its level, since setLoggingLevel keeps nothing.
        return AndroidLogger.LogLevel.ERROR;
    }

    public void d(String message) {
    }

    public void d(String tag, String message) {
    }

    @Override
    public void verbose(String message) {

    }

    public void debug(String message) {
    }

    public void info(String message) {
    }

    public void warning(String message) {
    }

    public void error(String message) {
    }

    public void fail(String message) {
    }

    public ILogger getLogger(Object obj) {
        return this;
    }
}
