/*
 * Describes a single bound value that can be read, written, typed and observed through a change
 * stream, and later disposed.
 */
package com.renrovo.diva.binding.interfaces;

import com.renrovo.diva.common.ILoggable;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;

public interface IBinding extends IDisposable, ILoggable {
	static final Object noValue = new Object();

	IObservable<Object> getChanges();

	Class<?> getType();
	
	void setValue(Object value);

	Object getValue();
	
	boolean hasChanges();
}
