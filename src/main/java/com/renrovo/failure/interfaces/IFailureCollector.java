package com.renrovo.failure.interfaces;

import com.renrovo.failure.Failure;

/**
 * Receives failures to be handled.
 */
public interface IFailureCollector {
    void sendFailure(Failure failure);
}
