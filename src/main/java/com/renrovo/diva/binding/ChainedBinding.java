/*
 * Binds a dotted path by splitting it into a head binding for the first token on the source and a
 * tail binding for the remaining tokens on the head's current value. Both parts come from the same
 * factory. The changes subject merges both sides. A head change rebuilds the tail and emits the
 * new tail value. A tail change is forwarded as is. Reads, writes and type queries all go to the
 * current tail.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinding;
import com.renrovo.diva.binding.interfaces.IBindingFactory;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Subject;

import java.util.Collections;
import java.util.List;

/**
 * A path "a.b.c": binds "a" on the source and the rest on a's value, rebuilt whenever "a" changes.
 */
public class ChainedBinding implements IBinding {

	private final List<String> pathTokens;
	private final boolean isTwoWay;
	private final IBindingFactory factory;
	private final IBinding head;
	/**
	 * Returned by getChanges even when hasChanges is false; it only ever emits through the two
	 * subscriptions below.
	 */
	private final Subject<Object> changes = new Subject<Object>();
	private IDisposable headSubscription;
	private IDisposable tailSubscription;
	private IBinding tail;

	public ChainedBinding(Object source, String pathToken, List<String> pathTokens, boolean isTwoWay, IBindingFactory factory, ILogger logger) {
		this.pathTokens = pathTokens;
		this.isTwoWay = isTwoWay;
		this.factory = factory;
		// The head binds just the first token, wrapped as a one-element list.
		this.head = factory.create(source, Collections.singletonList(pathToken), isTwoWay);
		if (head.hasChanges()) {
			headSubscription = head.getChanges().subscribe(new Observer<Object>() {
				@Override
				public void onNext(Object value) {
					// The tail is rebuilt before emitting, so getValue reads through the new
					// intermediate object rather than the old one.
					attachTail();
					changes.onNext(getValue());
				}
			});
		}
		// Runs after the head subscription is set up and guarantees that tail is non-null for
		// getType, getValue and setValue.
		attachTail();
	}

	private void attachTail() {
		disposeTail();
		Object value = head.getValue();
		// An unreadable head (noValue) gives the tail a null source instead of the sentinel
		// object.
		tail = factory.create(value == noValue ? null : value, pathTokens, isTwoWay);
		if (tail.hasChanges()) {
			tailSubscription = tail.getChanges().subscribe(new Observer<Object>() {
				@Override
				public void onNext(Object value) {
					// Forwards the tail's own emitted value unchanged.
					changes.onNext(value);
				}
			});
		}
	}

	private void disposeTail() {
		if (tailSubscription != null) {
			tailSubscription.dispose();
			tailSubscription = null;
		}
		if (tail != null) {
			tail.dispose();
		}
	}

	@Override
	public IObservable<Object> getChanges() {
		return changes;
	}

	@Override
	public Class<?> getType() {
		return tail.getType();
	}

	@Override
	public void setValue(Object value) {
		tail.setValue(value);
	}

	@Override
	public Object getValue() {
		return tail.getValue();
	}

	@Override
	public boolean hasChanges() {
		// Evaluated against the current tail, so the answer can change after the head moves to a
		// new object.
		return head.hasChanges() || tail.hasChanges();
	}

	@Override
	public void dispose() {
		if (headSubscription != null) {
			headSubscription.dispose();
		}
		disposeTail();
		head.dispose();
		// Disposed last, after both subscriptions that feed it are gone.
		changes.dispose();
	}

	@Override
	public void setLogger(ILogger logger) {
	}
}
