/*
 * An action a bound view can run with a parameter, after asking whether it may.
 */
package com.renrovo.binding.interfaces;

public interface ICommand {

	/**
	 * Placeholder whose check is always false and whose execute does nothing.
	 */
	public static final ICommand empty = new ICommand() {
		@Override
		public boolean canExecute(Object parameter) {
			return false;
		}

		@Override
		public void execute(Object parameter) {
		}
	};

	boolean canExecute(Object parameter);

	void execute(Object parameter);
}
