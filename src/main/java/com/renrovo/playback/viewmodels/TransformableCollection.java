/*
 * Wraps a pushed collection, meaning an iterable of current items plus a stream of add, remove,
 * update and reset events, and derives new collections by mapping, filtering or throttling both
 * halves together. Each operator returns a new instance and leaves its source unchanged. The
 * predicate-stream form of where keeps the current predicate in a shared holder. The live event
 * filter and the item view both read that holder. A new predicate pushes diff events before it
 * replaces the old one. Only instances that open subscriptions (fromChanges and the
 * predicate-stream where) release anything in dispose.
 */
package com.renrovo.playback.viewmodels;

import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.IScheduler;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.Subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TransformableCollection<T> implements IPushCollection<T> {

	/**
	 * iterator() delegates to these items, and subscribe forwards observers to sourceChanges, so
	 * the two fields together are the whole state of an instance.
	 */
	private Iterable<T> sourceItems;
	private IObservable<CollectionEvent<T>> sourceChanges;

	private TransformableCollection(IPushCollection<T> sourceCollection){
		this.sourceItems = sourceCollection;
		this.sourceChanges = sourceCollection;
	}

	private TransformableCollection(Iterable<T> sourceItems, IObservable<CollectionEvent<T>> sourceChange) {
		this.sourceItems = sourceItems;
		this.sourceChanges = sourceChange;
	}

	// Builds the add/remove events needed to go from the items accepted by the old predicate to those accepted by the new one.
	private static <T> List<CollectionEvent<T>> computeChanges(Iterable<T> items, Predicate<T> oldPredicate, Predicate<T> newPredicate){
		// A null predicate counts as accepting nothing, so the first predicate from a stream
		// yields only adds. Example: items [1,2,3], old accepts odd, new accepts values above 1:
		// old is [1,3], new is [2,3], giving add 2 then remove 1. All adds come before all
		// removes, and membership uses equals.
		List<CollectionEvent<T>> result = new ArrayList<>();
		List<T> oldEnumerable =(oldPredicate != null) ? Iterables.monoFrom(items).where(oldPredicate).toList() : new ArrayList<T>();
		List<T> newEnumerable = (newPredicate != null) ? Iterables.monoFrom(items).where(newPredicate).toList() : new ArrayList<T>();

		for (T t : newEnumerable) {
			if (!oldEnumerable.contains(t)) {
				CollectionEvent<T> mappedEvent = CollectionEvent.add(t);
				result.add(mappedEvent);
			}
		}
		for (T t : oldEnumerable) {
			if (!newEnumerable.contains(t)) {
				CollectionEvent<T> mappedEvent = CollectionEvent.remove(t);
				result.add(mappedEvent);
			}
		}
		return result;
	}

	/**
	 * Add tests the new item and Remove tests the old one. Update passes if either side matches,
	 * so an item moving into or out of the filter still reaches subscribers. Any other action,
	 * such as Reset, passes unfiltered. A null predicate or null event rejects everything.
	 */
	private static <T> Predicate<CollectionEvent<T>> eventPredicate(final Predicate<T> predicate) {
		return new Predicate<CollectionEvent<T>>() {
			@Override
			public Boolean invoke(CollectionEvent<T> ev) {
				if (predicate == null || ev == null){
					return false;
				}
				switch (ev.action){
					case Add:
						return predicate.invoke(ev.newItem);
					case Remove:
						return predicate.invoke(ev.oldItem);
					case Update:
						return predicate.invoke(ev.newItem) || predicate.invoke(ev.oldItem);
					default:
						return true;
				}
			}
		};
	}

	@Override
	public void dispose(){
	}

	/**
	 * An existing TransformableCollection is returned as is, so wrapping twice adds no layer;
	 * otherwise the source serves as both items and events.
	 */
	public static <T> TransformableCollection<T> from(IPushCollection<T> source){
		if (source instanceof TransformableCollection){
			return (TransformableCollection<T>)source;
		} else {
			return new TransformableCollection<>(source);
		}
	}

	public static <T> TransformableCollection<T> from(Iterable<T> sourceItems, IObservable<CollectionEvent<T>> sourceChanges){
		return new TransformableCollection<>(sourceItems, sourceChanges);
	}

	/**
	 * The item list is built only from events and subscribes at once, so anything emitted before
	 * this call is absent. Remove drops the first equal element. The returned events come straight
	 * from sourceChanges, and dispose ends the list-maintaining subscription.
	 */
	public static <T> TransformableCollection<T> fromChanges(IObservable<CollectionEvent<T>> sourceChanges) {
		final List<T> items = new ArrayList<>();
		Observer<CollectionEvent<T>> listener = new Observer<CollectionEvent<T>>() {
			@Override
			public void onNext(CollectionEvent<T> ev) {
				switch (ev.action){
					case Reset:
						items.clear();
						break;
					case Add:
						items.add(ev.newItem);
						break;
					case Remove:
						items.remove(ev.oldItem);
						break;
					case Update:
						// Update replaces in place and is ignored when the old item is absent.
						// Example: [a,b,c] with update(b,x) finds index 1, removes it and inserts
						// x there, giving [a,x,c].
						int pos = items.indexOf(ev.oldItem);
						if (pos >= 0){
							items.remove(pos);
							items.add(pos, ev.newItem);
						}
						break;
					default:
						break;
				}
			}
		};
		final IDisposable subscription = sourceChanges.subscribe(listener);

		return new TransformableCollection<T>(items, sourceChanges) {

			@Override
			public void dispose() {
				super.dispose();
				subscription.dispose();
			}
		};
	}

	@Override
	public Iterator<T> iterator() {
		return sourceItems.iterator();
	}

	/**
	 * Items and events are mapped by the same selector. Null newItem or oldItem fields stay null,
	 * so events never pass null to the selector.
	 */
	public <K> TransformableCollection<K> select(final Func<T, K> selector) {
		return new TransformableCollection<K>(Iterables.monoFrom(sourceItems).select(selector), Observables.from(sourceChanges).select(new Func<CollectionEvent<T>, CollectionEvent<K>>() {
			@Override
			public CollectionEvent<K> invoke(CollectionEvent<T> sourceEvent) {
				CollectionEvent<K> mappedEvent = new CollectionEvent<>();
				mappedEvent.action = sourceEvent.action;
				if (sourceEvent.newItem != null){
					mappedEvent.newItem = selector.invoke(sourceEvent.newItem);
				}
				if (sourceEvent.oldItem != null){
					mappedEvent.oldItem = selector.invoke(sourceEvent.oldItem);
				}
				return mappedEvent;
			}
		}));
	}

	@Override
	public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
		return sourceChanges.subscribe(observer);
	}

	/**
	 * Only the event stream is throttled; the item view is the same object this collection
	 * iterates.
	 */
	public TransformableCollection<T> throttle(long delay, TimeUnit timeUnit) {
		return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(delay, timeUnit));
	}

	/**
	 * Throttled events are then delivered on the given scheduler.
	 */
	public TransformableCollection<T> throttle(long delay, TimeUnit timeUnit, IScheduler scheduler) {
		return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(delay, timeUnit).observeOn(scheduler));
	}

	public TransformableCollection<T> throttle(boolean callLastItem, long delay, TimeUnit timeUnit) {
		return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(callLastItem, delay, timeUnit));
	}

	public TransformableCollection<T> throttle(boolean callLastItem, long delay, TimeUnit timeUnit, IScheduler scheduler) {
		return new TransformableCollection<>(sourceItems, Observables.from(sourceChanges).throttle(callLastItem, delay, timeUnit).observeOn(scheduler));
	}

	/**
	 * Both subscriptions start at call time. Until the first predicate arrives the selector
	 * rejects everything, so the collection iterates empty and no live events pass.
	 */
	public TransformableCollection<T> where(IObservable<Predicate<T>> predicates) {

		final Holder<Predicate<T>> lastPredicate = new Holder<>();
		final Subject<CollectionEvent<T>> changes = new Subject<>();

		Predicate<T> selector = new Predicate<T>() {
			@Override
			public Boolean invoke(T v) {
				// The holder is read on every call, so a predicate change affects later iterations
				// and live events without rebuilding anything.
				return lastPredicate.getValue() != null ? lastPredicate.getValue().invoke(v) : false;
			}
		};

		final IDisposable innerWhere = Observables.from(sourceChanges)
				.where(eventPredicate(selector))
				.subscribe(new Observer<CollectionEvent<T>>() {
			@Override
			public void onNext(CollectionEvent<T> value) {
				changes.onNext(value);
			}
		});

		final IDisposable outerSelect = Observables.from(predicates).subscribe(new Observer<Predicate<T>>() {
			@Override
			public void onNext(Predicate<T> newValue) {
				// The diff must use the predicate still in the holder; setting the holder first
				// would compare the new predicate with itself and emit nothing.
				for (CollectionEvent<T> event : computeChanges(sourceItems, lastPredicate.getValue(), newValue)) {
					changes.onNext(event);
				}
				lastPredicate.setValue(newValue);
			}
		});

		// Dispose ends both subscriptions; until then, diff and live events share the one subject.
		return new TransformableCollection<T>(
				Iterables.monoFrom(sourceItems).where(selector),
				changes
				) {

			@Override
			public void dispose() {
				super.dispose();
				innerWhere.dispose();
				outerSelect.dispose();
			}
		};
	}

	public TransformableCollection<T> where(Predicate<T> predicate){
		return new TransformableCollection<T>(Iterables.monoFrom(sourceItems).where(predicate), Observables.from(sourceChanges).where(eventPredicate(predicate)));
	}

	/**
	 * Mutable cell, because the anonymous classes in where can only capture final locals but must
	 * see predicate changes.
	 */
	private static class Holder<K> {
		private K value;

		public K getValue() {
			return value;
		}

		public void setValue(K value) {
			this.value = value;
		}
	}

}
