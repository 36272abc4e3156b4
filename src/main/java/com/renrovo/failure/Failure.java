/*
 * Base record for a reported failure: a severity, a message and an optional exception, all final,
 * which FailureManager routes to handlers.
 */
package com.renrovo.failure;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public abstract class Failure {
    public enum Severity {
        Trivial,
        Important,
        Severe
    }

    public final Severity severity;
    public final String message;
    public final Exception exception;

	/**
	 * The two-argument form leaves exception null.
	 */
	public Failure(final Severity severity, final String message) {
        this(severity, message, null);
    }

    public Failure(final Severity severity, final String message, final Exception exception) {
        this.severity = severity;
        this.message = message;
        this.exception = exception;
    }

    @Override
    public String toString() {
        // Uses the concrete class's simple name, for example T[ServiceFailed] S[Severe]
        // M[timeout], and this is the text FailureManager logs.
        return String.format( "T[%s] S[%s] M[%s]", getClass().getSimpleName(), severity, message );
    }
}
