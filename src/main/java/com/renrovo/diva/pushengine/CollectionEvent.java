/*
 * Mutable change record for push collections. Each static factory sets the action and fills only
 * the fields that action uses: add sets newItem, remove sets oldItem, update sets both, and none
 * and reset set neither, leaving the rest null. Consumers should therefore read the item fields
 * according to the action.
 */
package com.renrovo.diva.pushengine;

public class CollectionEvent<T> {
	public ChangedAction action;
	public T oldItem;
	public T newItem;
	
	public static <T> CollectionEvent<T> none() {
		CollectionEvent<T> evt = new CollectionEvent<T>();
		evt.action = ChangedAction.None;
		return evt;
	}
	
	public static <T> CollectionEvent<T> add(T item) {
		CollectionEvent<T> evt = new CollectionEvent<T>();
		evt.action = ChangedAction.Add;
		evt.newItem = item;
		return evt;
	}
	
	public static <T> CollectionEvent<T> update(T oldItem, T newItem) {
		CollectionEvent<T> evt = new CollectionEvent<T>();
		evt.action = ChangedAction.Update;
		evt.newItem = newItem;
		evt.oldItem = oldItem;
		return evt;
	}
	
	public static <T> CollectionEvent<T> remove(T oldItem) {
		CollectionEvent<T> evt = new CollectionEvent<T>();
		evt.action = ChangedAction.Remove;
		evt.oldItem = oldItem;
		return evt;
	}
	
	public static <T> CollectionEvent<T> reset() {
		CollectionEvent<T> evt = new CollectionEvent<T>();
		evt.action = ChangedAction.Reset;
		return evt;
	}
}
