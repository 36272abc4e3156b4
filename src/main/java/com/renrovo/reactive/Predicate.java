package com.renrovo.reactive;

/**
 * A Func from T to Boolean, for testing one value.
 */
public interface Predicate<T> extends Func<T, Boolean> {
}
