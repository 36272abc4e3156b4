/*
 * Names the kind of change reported: none, add, update, remove or reset.
 */
package com.renrovo.pushengine;

public enum ChangedAction {
	None,
	Add,
	Update,
	Remove,
	Reset
}
