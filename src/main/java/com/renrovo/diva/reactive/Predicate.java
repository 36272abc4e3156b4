package com.renrovo.diva.reactive;

/**
 * Func that tells whether a value passes.
 */
public interface Predicate<T> extends Func<T, Boolean> {
}
