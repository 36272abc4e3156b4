/*
 * One change to a pushed collection: an action plus new and old item. Each factory fills only the
 * fields its action uses. Add sets newItem, remove sets oldItem, update sets both, and reset and
 * none set neither. The filters and mappers in TransformableCollection rely on this layout.
 */
package com.renrovo.pushengine;

public class CollectionEvent<T> {

	public ChangedAction action;
	public T newItem;
	public T oldItem;

	public static <T> CollectionEvent<T> add(T item) {
		CollectionEvent<T> ev = new CollectionEvent<>();
		ev.action = ChangedAction.Add;
		ev.newItem = item;
		return ev;
	}

	public static <T> CollectionEvent<T> none() {
		CollectionEvent<T> ev = new CollectionEvent<>();
		ev.action = ChangedAction.None;
		return ev;
	}

	public static <T> CollectionEvent<T> remove(T item) {
		CollectionEvent<T> ev = new CollectionEvent<>();
		ev.action = ChangedAction.Remove;
		ev.oldItem = item;
		return ev;
	}

	public static <T> CollectionEvent<T> reset() {
		CollectionEvent<T> ev = new CollectionEvent<>();
		ev.action = ChangedAction.Reset;
		return ev;
	}

	public static <T> CollectionEvent<T> update(T oldItem, T newItem) {
		CollectionEvent<T> ev = new CollectionEvent<>();
		ev.action = ChangedAction.Update;
		ev.newItem = newItem;
		ev.oldItem = oldItem;
		return ev;
	}

}
