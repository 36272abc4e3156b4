/*
 * Gives a new VoidAction whose invoke does nothing, on each call.
 */
package com.renrovo.diva.reactive;

public class Actions {

    public static VoidAction doNothingVoid() {
        return new VoidAction() {
            @Override
            public void invoke() {
            }
        };
    }
}
