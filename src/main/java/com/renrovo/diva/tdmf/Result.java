/*
 * Wraps a Future so callers get its value, or null, instead of checked exceptions.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.ILoggable;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;

import java.util.concurrent.Future;

public class Result<T> implements ILoggable {
    private Future<T> future;
    private ILogger logger;

    {
        logger = NullLogger.instance;
    }

    public Result(Future<T> future) {
        this.future = future;
    }

    public static <T1> Result<T1> fromFuture(Future<T1> future) {
        return new Result<T1>(future);
    }

    /**
     * Blocks until the future finishes; any failure, including interruption, is logged and
     * reported as null, which callers cannot tell apart from a null result.
     */
    public T get() {
        try {
            return future.get();
        } catch (Exception e) {
            logger.error("Error while retrieving result: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }
}
