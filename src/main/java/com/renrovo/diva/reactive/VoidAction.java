package com.renrovo.diva.reactive;

/**
 * Callback that takes no argument and returns nothing.
 */
public interface VoidAction {
    public void invoke();
}
