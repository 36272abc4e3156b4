/*
 * Base for view models. Subclasses call raisePropertyChanged with a name, which is pushed through
 * a private subject to each subscriber of onPropertyChanged. dispose stops that subject, so later
 * raises reach no one.
 */
package com.renrovo.interactive;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

/**
 * Base of the view models: raises the names of changed properties to the bindings.
 */
public class ViewModel implements ILoggable, INotifyPropertyChanged {

	protected ILogger logger = NullLogger.instance;

	private ISubject<String> propertyChanges = new Subject<String>();

	@Override
	public void dispose() {
		propertyChanges.dispose();
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		return propertyChanges;
	}

	protected void raisePropertyChanged(String propertyName) {
		propertyChanges.onNext(propertyName);
	}

	@Override
	public void setLogger(ILogger logger) {
		// Keeps the logger that the given one returns for this instance, not the given logger
		// itself.
		this.logger = logger.getLogger(this);
	}
}
