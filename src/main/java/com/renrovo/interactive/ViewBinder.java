/*
 * Inflates a layout through a custom inflater factory that creates each view itself and records
 * the views that carry a binding attribute. Once the whole tree exists, each recorded
 * specification is parsed into binding associations, stored against its view and given the data
 * context. The per-view map of bindings is shared state that the collect method walks to list
 * bindings or to remove and dispose them. Converters registered by name are passed to the parsing
 * of every later inflation.
 */
package com.renrovo.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrovo.binding.BindingAssociation;
import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.IBindingAssociation;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.common.ILogger;
import com.renrovo.reactive.IScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Inflates layouts whose views state their bindings in an unprefixed "binding" attribute, binds
 * them to a data context and keeps the bindings per view. Changes are applied on the scheduler.
 */
public class ViewBinder implements IViewBinder {

	/**
	 * Unqualified tag names are tried against these packages in this order until one names a
	 * class.
	 */
	private static final String[] widgetPrefixes = { "android.widget.", "android.webkit.", "android.app.", "android.view." };

	private final IScheduler scheduler;
	private final ILogger logger;
	private final Map<String, IValueConverter> converters = new HashMap<String, IValueConverter>();
	/**
	 * Weak keys let an entry drop once its view is no longer reachable elsewhere.
	 */
	private final Map<View, List<IBindingAssociation>> bindings = new WeakHashMap<View, List<IBindingAssociation>>();

	public ViewBinder(IScheduler scheduler, ILogger logger) {
		this.scheduler = scheduler;
		this.logger = logger.getLogger(this);
	}

	@Override
	public View inflate(Context context, Object dataContext, int layoutId, ViewGroup parent) {
		// Insertion order keeps bindings applied in the order the views were inflated.
		final Map<View, String> specifications = new LinkedHashMap<View, String>();
		// Cloning puts the factory on a separate inflater instead of the one shared for the
		// context.
		final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parentView, String name, Context viewContext, AttributeSet attrs) {
				View view = createView(inflater, name, viewContext, attrs);
				if (view instanceof IBindableView)
					((IBindableView) view).setViewBinder(ViewBinder.this);
				// A null namespace reads the plain "binding" attribute, not one under the android
				// namespace.
				String specification = attrs.getAttributeValue(null, "binding");
				if (view != null && specification != null)
					specifications.put(view, specification);
				return view;
			}

			@Override
			public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
				return onCreateView(null, name, viewContext, attrs);
			}
		});
		// The view is attached only when a parent is given, and then the parent is what is
		// returned.
		View result = inflater.inflate(layoutId, parent, parent != null);
		for (Map.Entry<View, String> entry : specifications.entrySet()) {
			// Parsing waits until inflation ends, so a binding can rely on the full view tree
			// being in place.
			List<IBindingAssociation> associations = BindingAssociation.parse(entry.getKey(), entry.getValue(), converters, scheduler, logger);
			bindings.put(entry.getKey(), associations);
			for (IBindingAssociation association : associations)
				association.setDataContext(dataContext);
		}
		return result;
	}

	/**
	 * Returns null for tags that are no view class (such as fragment), leaving them to the
	 * inflater's own factories.
	 */
	private static View createView(LayoutInflater inflater, String name, Context context, AttributeSet attrs) {
		// A dotted name is already a full class name, so it is tried once with no prefix.
		for (String prefix : name.indexOf('.') < 0 ? widgetPrefixes : new String[] { null }) {
			try {
				// Only ClassNotFoundException moves on to the next prefix; other inflation errors
				// reach the caller.
				return inflater.createView(context, name, prefix, attrs);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return null;
	}

	/**
	 * The rows of an AdapterView are bound to their own items, so they are not collected here.
	 */
	@Override
	public List<IBindingAssociation> getBindingsForViewAndChildren(View view) {
		List<IBindingAssociation> result = new ArrayList<IBindingAssociation>();
		collect(view, result, false);
		return result;
	}

	@Override
	public void clearBindingForViewAndChildren(View view) {
		List<IBindingAssociation> removed = new ArrayList<IBindingAssociation>();
		collect(view, removed, true);
		for (IBindingAssociation association : removed)
			association.dispose();
	}

	private void collect(View view, List<IBindingAssociation> result, boolean remove) {
		if (view == null)
			return;
		// Removing takes the view out of the map, so its bindings are disposed only once.
		List<IBindingAssociation> own = remove ? bindings.remove(view) : bindings.get(view);
		if (own != null)
			result.addAll(own);
		// On removal the walk also enters AdapterViews, so the bindings of their rows are disposed
		// as well.
		if (view instanceof ViewGroup && (remove || !(view instanceof AdapterView))) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), result, remove);
		}
	}

	@Override
	public void registerConverter(String name, IValueConverter converter) {
		// A converter with the same name replaces the earlier one.
		converters.put(name, converter);
	}
}
