/*
 * Exposes a command as a binding value by reflecting a source's doX and optional canX methods into
 * an ICommand. The command is passed to SelfBinding, so it is fixed and read only. Method lookup
 * prefers a one-argument overload over a no-argument one.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reflection.Reflector;

import java.lang.reflect.Method;

/**
 * The path X names the methods doX and, optionally, canX of the source, each taking no argument
 * or the command's parameter. The value is a fixed ICommand calling them.
 */
public class CommandBinding extends SelfBinding {

	public CommandBinding(Object source, String name, ILogger logger) {
		super(commandFor(source, name, logger.getLogger(CommandBinding.class)), logger);
	}

	private static ICommand commandFor(final Object source, String name, final ILogger logger) {
		final Method execute = find(source, "do" + name);
		final Method canExecute = find(source, "can" + name);
		return new ICommand() {
			@Override
			public boolean canExecute(Object parameter) {
				// A missing canX means always executable; otherwise its result is cast to Boolean.
				return canExecute == null || (Boolean) invoke(canExecute, parameter);
			}

			@Override
			public void execute(Object parameter) {
				invoke(execute, parameter);
			}

			private Object invoke(Method method, Object parameter) {
				try {
					// A method with no parameters is called without the command parameter, which
					// is then ignored.
					return method.getParameterTypes().length == 0 ? method.invoke(source) : method.invoke(source, parameter);
				} catch (Exception e) {
					logger.error("command " + method.getName() + " failed: " + e);
					// Errors are logged and turned into false, so a failing canX reads as not
					// executable.
					return false;
				}
			}
		};
	}

	/**
	 * Only doX decides whether the name is a command; canX is optional.
	 */
	public static boolean isCommand(Object source, String name) {
		return find(source, "do" + name) != null;
	}

	private static Method find(Object source, String name) {
		// A null source yields no methods, so isCommand is false for it.
		if (source == null) {
			return null;
		}
		Method method = Reflector.findMethod(source.getClass(), name, 1);
		// For name "Play", doPlay(Object) wins over doPlay() when both exist.
		return method != null ? method : Reflector.findMethod(source.getClass(), name, 0);
	}
}
