/*
 * Binds one named property of a source object. Reflector looks the property up once, in the
 * constructor. Reads and writes go through that lookup; an absent or unreadable property reads as
 * noValue. The change stream is the source's property-changed names, filtered to this property and
 * mapped to its current value.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinding;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.INotifyPropertyChanged;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reflection.Reflector;

/**
 * Binds one property of the source, read and written through Reflector. An INotifyPropertyChanged
 * source reports the property's new value whenever it raises the property's name.
 */
public class PropertyBinding implements IBinding {

	protected final Object source;
	protected final String name;
	protected final Reflector.PropertyInfo property;
	protected ILogger logger;

	public PropertyBinding(Object source, String name, boolean isTwoWay, ILogger logger) {
		this.source = source;
		this.name = name;
		// A null source leaves property null, so getType gives Object, getValue gives noValue and
		// setValue only logs.
		this.property = source == null ? null : Reflector.getProperty(source.getClass(), name);
		setLogger(logger);
	}

	@Override
	public IObservable<Object> getChanges() {
		// Valid only when hasChanges is true; for other sources the cast throws
		// ClassCastException.
		return Observables.from(((INotifyPropertyChanged) source).onPropertyChanged())
				.where(new Predicate<String>() {
					@Override
					public Boolean invoke(String changed) {
						// Case-insensitive, so a raised "score" matches a binding to "Score".
						return name.equalsIgnoreCase(changed);
					}
				})
				.select(new Func<String, Object>() {
					@Override
					public Object invoke(String changed) {
						// Emits the value read at event time, not anything carried by the event.
						return getValue();
					}
				});
	}

	@Override
	public Class<?> getType() {
		return property == null ? Object.class : property.type;
	}

	@Override
	public void setValue(Object value) {
		// Missing or read-only properties are logged instead of thrown, so a bad binding does not
		// break the caller.
		if (property == null || !property.canWrite) {
			logger.error("property " + name + " cannot be written on " + source);
			return;
		}
		try {
			property.setValue(source, value);
		} catch (Exception e) {
			logger.error("failed setting " + name + " on " + source + ": " + e);
		}
	}

	@Override
	public Object getValue() {
		return property == null || !property.canRead ? noValue : property.getValue(source);
	}

	@Override
	public boolean hasChanges() {
		return source instanceof INotifyPropertyChanged;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}
}
