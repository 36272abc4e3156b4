package com.renrovo.binding;

import android.view.View;

import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.binding.interfaces.IBindingAssociation;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.common.ILogger;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.IScheduler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Binds one property of a view to a path on the data context, one way: the view shows the value and
 * is set again when an INotifyPropertyChanged on the path raises the name of its step. A target
 * property of type ICommand gets the can/do method pair named by the last step instead.
 */
public class BindingAssociation implements IBindingAssociation {

	private static final String outsideQuotes = "(?=(?:[^']*'[^']*')*[^']*$)";

	private final WeakReference<View> target;
	private final String property;
	private final String[] path;
	private final IValueConverter converter;
	private final Object converterParameter;
	private final IScheduler scheduler;
	private final ILogger logger;
	private final List<IDisposable> subscriptions = new ArrayList<IDisposable>();
	private Object dataContext;
	private boolean disposed;

	public BindingAssociation(View target, String property, String path, IValueConverter converter,
			Object converterParameter, IScheduler scheduler, ILogger logger) {
		this.target = new WeakReference<View>(target);
		this.property = property;
		this.path = path.split("\\.");
		this.converter = converter;
		this.converterParameter = converterParameter;
		this.scheduler = scheduler;
		this.logger = logger;
	}

	/**
	 * Parses "Target [Path][, Converter=Name][, ConverterParameter=value]" entries separated by ';'.
	 * Without a path the data context itself is bound. A value in single quotes may hold ',' and ';'.
	 */
	public static List<IBindingAssociation> parse(View target, String specification,
			Map<String, IValueConverter> converters, IScheduler scheduler, ILogger logger) {
		List<IBindingAssociation> result = new ArrayList<IBindingAssociation>();
		for (String entry : specification.split(";" + outsideQuotes)) {
			if (entry.trim().length() == 0)
				continue;
			String[] parts = entry.split("," + outsideQuotes);
			String[] head = parts[0].trim().split("\\s+");
			if (head.length > 2)
				throw new IllegalArgumentException("binding entry is not \"Target Path\": " + entry);
			IValueConverter converter = null;
			String parameter = null;
			for (int i = 1; i < parts.length; i++) {
				String[] option = parts[i].split("=", 2);
				String value = option.length < 2 ? "" : option[1].trim();
				if (value.length() > 1 && value.startsWith("'") && value.endsWith("'"))
					value = value.substring(1, value.length() - 1);
				if (option[0].trim().equals("Converter")) {
					converter = converters.get(value);
					if (converter == null)
						throw new IllegalArgumentException("no converter registered as " + value);
				} else if (option[0].trim().equals("ConverterParameter")) {
					parameter = value;
				} else {
					throw new IllegalArgumentException("unknown binding option: " + parts[i]);
				}
			}
			result.add(new BindingAssociation(target, head[0], head.length > 1 ? head[1] : "this",
					converter, parameter, scheduler, logger));
		}
		return result;
	}

	@Override
	public void setDataContext(Object value) {
		dataContext = value;
		refresh();
	}

	@Override
	public void dispose() {
		disposed = true;
		unsubscribe();
		dataContext = null;
	}

	private void unsubscribe() {
		for (IDisposable subscription : subscriptions)
			subscription.dispose();
		subscriptions.clear();
	}

	private void refresh() {
		unsubscribe();
		View view = target.get();
		if (view == null)
			return;
		List<Method> setters = new ArrayList<Method>();
		for (Method m : view.getClass().getMethods())
			if (m.getName().equals("set" + property) && m.getParameterTypes().length == 1)
				setters.add(m);
		if (setters.isEmpty())
			throw new IllegalArgumentException(view.getClass().getName() + " has no property " + property);
		Class<?> targetType = setters.get(0).getParameterTypes()[0];

		Object source = dataContext;
		int last = path.length - 1;
		for (int i = 0; i < last && source != null && source != NO_VALUE; i++)
			source = follow(source, path[i]);
		Object value = null;
		if (source != null && source != NO_VALUE)
			value = targetType == ICommand.class ? new MethodCommand(source, path[last]) : follow(source, path[last]);
		if (source == NO_VALUE || value == NO_VALUE)
			return;
		if (converter != null)
			value = converter.convert(value, targetType, converterParameter, Locale.getDefault());
		set(view, setters, value);
	}

	/**
	 * What follow gives for a property the source doesn't have: the view is then left as it is.
	 */
	private static final Object NO_VALUE = new Object();

	private Object follow(final Object source, final String name) {
		if (name.equals("this"))
			return source;
		if (source instanceof INotifyPropertyChanged)
			subscriptions.add(((INotifyPropertyChanged) source).onPropertyChanged().subscribe(new IObserver<String>() {
				@Override
				public void onNext(String changed) {
					if (name.equals(changed))
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								if (!disposed)
									refresh();
							}
						});
				}

				@Override
				public void onError(Exception exception) {
				}

				@Override
				public void onCompleted() {
				}
			}));
		for (String prefix : new String[] { "get", "is" }) {
			try {
				return invoke(source.getClass().getMethod(prefix + name), source);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (RuntimeException e) {
				// a getter that fails (e.g. on content not loaded yet) shows as no value
				logger.warning(source.getClass().getName() + " failed to give " + name + ": " + e.getCause());
				return null;
			}
		}
		try {
			return source.getClass().getField(name).get(source);
		} catch (Exception e) {
			logger.warning(source.getClass().getName() + " has no property " + name);
			return NO_VALUE;
		}
	}

	/**
	 * A text setter takes any value as its string. Otherwise the first setter whose type fits is
	 * used, and a Boolean sets an int property (Visibility) to VISIBLE or GONE.
	 */
	private void set(View view, List<Method> setters, Object value) {
		Method chosen = null;
		for (Method setter : setters) {
			Class<?> type = setter.getParameterTypes()[0];
			if (type == CharSequence.class || type == String.class) {
				invoke(setter, view, value == null ? null : value.toString());
				return;
			}
			if (chosen == null && (value == null ? !type.isPrimitive() : box(type).isInstance(value)))
				chosen = setter;
		}
		if (chosen != null)
			invoke(chosen, view, value);
		else if (value instanceof Boolean && setters.get(0).getParameterTypes()[0] == int.class)
			invoke(setters.get(0), view, (Boolean) value ? View.VISIBLE : View.GONE);
		else
			logger.warning("cannot set " + property + " of " + view.getClass().getName() + " to " + value);
	}

	private static Class<?> box(Class<?> type) {
		return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
	}

	private static boolean accepts(Method method, Object parameter) {
		return method.getParameterTypes().length == 0 || parameter == null
				|| box(method.getParameterTypes()[0]).isInstance(parameter);
	}

	private static Object invoke(Method method, Object instance, Object... arguments) {
		try {
			method.setAccessible(true);
			return method.invoke(instance, arguments);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The command named X runs doX and asks canX (true when absent). Each takes the parameter when it
	 * declares one and refuses a parameter of another type.
	 */
	private static class MethodCommand implements ICommand {
		private final Object source;
		private final Method can;
		private final Method run;

		MethodCommand(Object source, String name) {
			this.source = source;
			this.can = find(source, "can" + name);
			this.run = find(source, "do" + name);
			if (run == null)
				throw new IllegalArgumentException(source.getClass().getName() + " has no command " + name);
		}

		private static Method find(Object source, String name) {
			Method found = null;
			for (Method m : source.getClass().getMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length < 2 && (found == null || m.getParameterTypes().length == 1))
					found = m;
			return found;
		}

		private Object call(Method method, Object parameter) {
			return method.getParameterTypes().length == 0 ? invoke(method, source) : invoke(method, source, parameter);
		}

		@Override
		public boolean canExecute(Object parameter) {
			if (!accepts(run, parameter))
				return false;
			return can == null || (accepts(can, parameter) && (Boolean) call(can, parameter));
		}

		@Override
		public void execute(Object parameter) {
			call(run, parameter);
		}
	}
}
