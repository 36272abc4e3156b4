package com.renrovo.diva.binding;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reactive.IScheduler;

/**
 * A property of a view: values are written on the scheduler, the UI thread.
 */
public class TargetPropertyBinding extends PropertyBinding {

	private IScheduler scheduler;

	public TargetPropertyBinding(Object target, String name, boolean isTwoWay, IScheduler scheduler, ILogger logger) {
		super(target, name, isTwoWay, logger);
		this.scheduler = scheduler;
	}

	@Override
	public void setValue(final Object value) {
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				TargetPropertyBinding.super.setValue(value);
			}
		});
	}
}
