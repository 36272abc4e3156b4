package com.renrovo.failure.interfaces;

import com.renrovo.failure.Failure;

/**
 * Routes each collected failure to a handler registered for its type and, optionally, severities.
 */
public interface IFailureManager extends IFailureCollector {
    <T extends Failure> void registerFailureHandler(Class<T> failureType, IFailureHandler<T> handler, Failure.Severity... severities);
    <T extends Failure> void registerFailureHandlerLoosely(Class<T> failureType, IFailureHandler<? super T> handler, Failure.Severity... severities);
}
