package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinding;
import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reflection.Reflector;

import java.lang.reflect.Method;

/**
 * The path X names the methods doX and, optionally, canX of the source, each taking no argument
 * or the command's parameter. The value is an ICommand calling them.
 */
public class CommandBinding implements IBinding {

	private ICommand command;

	public CommandBinding(final Object source, String name, ILogger logger) {
		final ILogger log = logger.getLogger(this);
		final Method execute = find(source, "do" + name);
		final Method canExecute = find(source, "can" + name);
		this.command = new ICommand() {
			@Override
			public boolean canExecute(Object parameter) {
				return canExecute == null || (Boolean) invoke(canExecute, parameter);
			}

			@Override
			public void execute(Object parameter) {
				invoke(execute, parameter);
			}

			private Object invoke(Method method, Object parameter) {
				try {
					return method.getParameterTypes().length == 0 ? method.invoke(source) : method.invoke(source, parameter);
				} catch (Exception e) {
					log.error("command " + method.getName() + " failed: " + e);
					return false;
				}
			}
		};
	}

	public static boolean isCommand(Object source, String name) {
		return find(source, "do" + name) != null;
	}

	private static Method find(Object source, String name) {
		if (source == null) {
			return null;
		}
		Method method = Reflector.findMethod(source.getClass(), name, 1);
		return method != null ? method : Reflector.findMethod(source.getClass(), name, 0);
	}

	@Override
	public IObservable<Object> getChanges() {
		return null;
	}

	@Override
	public Class<?> getType() {
		return ICommand.class;
	}

	@Override
	public void setValue(Object value) {
	}

	@Override
	public Object getValue() {
		return command;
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
