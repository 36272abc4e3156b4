/*
 * Lists the directions and one-time variants a binding can use.
 */
package com.renrovo.diva.binding;

public enum BindingMode {
		Default,
        OneWay,
        OneWayOneTime,
        OneWayToSource,
        OneWayToSourceOneTime,
        TwoWay
}
