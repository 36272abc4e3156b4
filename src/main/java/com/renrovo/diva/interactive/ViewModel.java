package com.renrovo.diva.interactive;

import com.renrovo.diva.common.ILoggable;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.INotifyPropertyChanged;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Subject;

/**
 * Implementation of {@link INotifyPropertyChanged}, can be used as base to create a V-M-VM class
 */
public class ViewModel implements ILoggable, INotifyPropertyChanged, IDisposable {

	/**
	 * logger used to log errors and messages
	  */
	protected ILogger logger;
	
	/**
	 * Initializes {@link ViewModel} and its logger
	 */
	public ViewModel() {
		// Default logger, so logging works before setLogger is called.
		logger = NullLogger.instance;
	}

	/**
	 * caller have to call dispose in order to correctly dispose internal resources
	 */
	@Override
	public void dispose() {
		propertyChanges.dispose();
	}

	/**
	 * Field initializers run before the constructor body, so this subject already exists whenever
	 * any method is called.
	 */
	private ISubject<String> propertyChanges = new Subject<String>();
	/**
	 * fires when a property of ViewModel is changed
	 * @return observable containing name of changed property
	 */
	@Override
	public IObservable<String> onPropertyChanged() {
		return propertyChanges;
	}	
	
	/**
	 * use this to raise an event if a properties values has changed
	 * @param propertyName name of changed property
	 */
	protected void raisePropertyChanged(String propertyName) {
		// Emits on every call; there is no check that the value actually changed.
		propertyChanges.onNext(propertyName);
	}

	/**
	 * Sets internal logger
	 * @param logger the logger to use
	 */
	@Override
	public void setLogger(ILogger logger) {
		// Keeps the logger that the given one returns for this instance, not the given logger
		// itself.
		this.logger = logger.getLogger(this);
	}
}
