/*
 * Keeps one binding association between a view property and a data-context path. The target
 * binding is built once in the constructor. The source binding is rebuilt on every setDataContext,
 * disposing the previous one first. Change subscriptions on either side call updateTarget or
 * updateSource, depending on the mode. The constructor must create the target and subscribe to its
 * changes before setDataContext, because setDataContext uses the target for the first copy.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinding;
import com.renrovo.diva.binding.interfaces.IBindingAssociation;
import com.renrovo.diva.binding.interfaces.IBindingFactory;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observer;

import java.util.Locale;

/**
 * Links the target property of a request to the path on its data context, in the direction of
 * the specification's mode (Default is OneWay): OneWay carries source values to the target,
 * OneWayToSource target values to the source, TwoWay both; the OneTime modes copy once.
 */
public class BindingAssociation implements IBindingAssociation {

	private final BindingSpecification spec;
	/**
	 * A null mode becomes Default, which none of the to-source or one-time checks match, so
	 * Default behaves like a continuous source-to-target binding.
	 */
	private final BindingMode mode;
	private final IBindingFactory sourceFactory;
	private final IBinding target;
	private IDisposable targetSubscription;
	private IDisposable sourceSubscription;
	private IBinding source;
	private Object dataContext;
	private ILogger logger;

	public BindingAssociation(BindingRequest request, IBindingFactory sourceFactory, IBindingFactory targetFactory, ILogger logger) {
		setLogger(logger);
		this.spec = request.Specification;
		this.mode = spec.Mode == null ? BindingMode.Default : spec.Mode;
		this.sourceFactory = sourceFactory;
		// Only TwoWay passes true to the factory; OneWayToSource targets are created as not
		// two-way.
		this.target = targetFactory.create(request.Target, spec.Target, mode == BindingMode.TwoWay);
		// Target changes are followed only for OneWayToSource and TwoWay, and only when the target
		// can report changes; otherwise source updates happen just at setDataContext.
		if (toSource() && !oneTime() && target.hasChanges()) {
			targetSubscription = target.getChanges().subscribe(new Observer<Object>() {
				@Override
				public void onNext(Object value) {
					updateSource();
				}
			});
		}
		// Builds the first source binding and does the initial copy; it must come last, after
		// target and spec are set.
		setDataContext(request.Source);
	}

	private boolean oneTime() {
		return mode == BindingMode.OneWayOneTime || mode == BindingMode.OneWayToSourceOneTime;
	}

	private boolean toSource() {
		return mode == BindingMode.OneWayToSource || mode == BindingMode.OneWayToSourceOneTime || mode == BindingMode.TwoWay;
	}

	/**
	 * An unchanged value is not written back, so a two-way pair doesn't echo forever.
	 */
	private void updateSource() {
		Object value = target.getValue();
		if (spec.Converter != null) {
			// convertBack is given the source's type, so the converter knows what to produce for
			// the source property.
			value = spec.Converter.convertBack(value, source.getType(), spec.ConverterParameter, Locale.getDefault());
		}
		Object current = source.getValue();
		// The identity test covers both values being null; equals covers equal but distinct
		// objects.
		if (current == value || (current != null && current.equals(value))) {
			return;
		}
		source.setValue(value);
	}

	/**
	 * A path that can't be read gives the FallbackValue, if any, unconverted.
	 */
	private void updateTarget() {
		Object value = source.getValue();
		// noValue means the path could not be read; with no FallbackValue the target keeps
		// whatever it had.
		if (value == IBinding.noValue) {
			if (spec.FallbackValue == null) {
				return;
			}
			value = spec.FallbackValue;
		} else if (spec.Converter != null) {
			value = spec.Converter.convert(value, target.getType(), spec.ConverterParameter, Locale.getDefault());
		}
		target.setValue(value);
	}

	private void disposeSource() {
		if (sourceSubscription != null) {
			sourceSubscription.dispose();
			sourceSubscription = null;
		}
		if (source != null) {
			source.dispose();
		}
	}

	@Override
	public void setDataContext(Object value) {
		// Drops the old source and its subscription first, so changes from the previous data
		// context no longer reach the target.
		disposeSource();
		dataContext = value;
		source = sourceFactory.create(value, spec.Path, mode == BindingMode.TwoWay);
		// In to-source modes the target's value is pushed to the new source and no source
		// subscription is made. TwoWay falls through, so it first copies source to target.
		if (mode == BindingMode.OneWayToSource || mode == BindingMode.OneWayToSourceOneTime) {
			updateSource();
			return;
		}
		updateTarget();
		// Source changes are followed only for continuous modes and only if the source reports
		// changes.
		if (!oneTime() && source.hasChanges()) {
			sourceSubscription = source.getChanges().subscribe(new Observer<Object>() {
				@Override
				public void onNext(Object value) {
					updateTarget();
				}
			});
		}
	}

	@Override
	public Object getDataContext() {
		return dataContext;
	}

	@Override
	public void dispose() {
		// Source side first, then the target subscription, then the target itself.
		disposeSource();
		if (targetSubscription != null) {
			targetSubscription.dispose();
		}
		target.dispose();
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}
}
