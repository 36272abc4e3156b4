/*
 * Holds either a result or the exception that prevented it; callers check hasValue before reading
 * value or exception.
 */
package com.renrovo.common;

/**
 * Either a value (right) or the exception that kept it from being had (wrong).
 */
public final class Exceptional<T> {

    /**
     * A separate flag is needed because right(null) is a valid result: value alone can't tell a
     * null result from a failure.
     */
    private final boolean hasValue;
    private final T value;
    private final Exception exception;

    private Exceptional(boolean hasValue, T value, Exception exception) {
        this.hasValue = hasValue;
        this.value = value;
        this.exception = exception;
    }

    public static <T> Exceptional<T> right(T value) {
        return new Exceptional<T>(true, value, null);
    }

    public static <T> Exceptional<T> wrong(Exception exception) {
        return new Exceptional<T>(false, null, exception);
    }

    public boolean hasValue() {
        return hasValue;
    }

    public T value() {
        return value;
    }

    public Exception exception() {
        return exception;
    }
}
