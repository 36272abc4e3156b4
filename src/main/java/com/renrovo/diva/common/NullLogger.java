/*
 * Discards every log call; code reaches the single shared instance through the static field
 * because the constructor is private.
 */
package com.renrovo.diva.common;

public class NullLogger implements ILogger {

    public static final ILogger instance = new NullLogger();

    private NullLogger(){}

    @Override
    public void error(String message) {

    }

    @Override
    public void verbose(String message) {

    }

    @Override
    public void debug(String message) {

    }

    @Override
    public void d(String message) {

    }

    @Override
    public void d(String tag, String message) {

    }

    @Override
    public void warning(String message) {

    }

    @Override
    public void fail(String message) {

    }

    @Override
    public void info(String message) {

    }

    @Override
    public ILogger getLogger(Object sender) {
        // Returns itself, so child loggers requested for any sender also discard everything.
        return this;
    }
}
