package com.renrovo.reactive;

/**
 * Maps a value of T to a T1; Observable.select applies one to each value.
 */
public interface Func<T, T1> {
	T1 invoke(T t);
}
