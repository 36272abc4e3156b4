/*
 * Function of one argument of type T that returns a T1.
 */
package com.renrovo.diva.reactive;

public interface Func <T, T1> {

    T1 invoke(T t);
}
