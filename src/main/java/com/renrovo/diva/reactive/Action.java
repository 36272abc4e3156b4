/*
 * Callback that takes one value and returns nothing.
 */
package com.renrovo.diva.reactive;

public interface Action <T> {
    public void invoke(T t);
}
