/*
 * Wraps a Future so callers can block for its value without handling checked exceptions. Any
 * failure in get is logged and yields null, so null can mean error.
 */
package com.renrovo.tdmf;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import java.util.concurrent.Future;

public class Result<T> implements ILoggable {

    public static <T1> Result<T1> fromFuture(Future<T1> future)
    {
        return new Result<T1> (future);
    }

    public T get() {
        T result = null;
        try {
            // Blocks until the future completes.
            result = future.get();
        } catch (Exception e) {
            logger.error("Error while retrieving result: " + e.getMessage());
        }
        return result;
    }

    public void setLogger(ILogger logger)
    {
        // Until this runs, errors go to NullLogger.
        this.logger = logger.getLogger(this);
    }

    public Result(Future<T> future) {
        this.future = future;
    }

    private Future<T> future;
    private ILogger logger = NullLogger.instance;
}
