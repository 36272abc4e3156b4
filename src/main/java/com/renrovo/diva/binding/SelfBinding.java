/*
 * Provides a fixed-value binding: getValue returns the object it was built with. Writes are
 * ignored and it never reports changes.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinding;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reactive.IObservable;

/**
 * The path "this": the source itself, read only and never changing; also a fixed value.
 */
public class SelfBinding implements IBinding {

	private Object source;

	public SelfBinding(Object source, ILogger logger) {
		this.source = source;
	}

	@Override
	public IObservable<Object> getChanges() {
		// Null, not an empty stream; callers must check hasChanges, which is always false here.
		return null;
	}

	@Override
	public Class<?> getType() {
		// A null source reports Object rather than failing.
		return source == null ? Object.class : source.getClass();
	}

	@Override
	public void setValue(Object value) {
	}

	@Override
	public Object getValue() {
		return source;
	}

	@Override
	public boolean hasChanges() {
		return false;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void setLogger(ILogger logger) {
	}
}
