package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinding;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.reactive.IScheduler;

public class TargetBindingFactory extends SourceBindingFactory{

	private IScheduler scheduler;
	
	public TargetBindingFactory(final IScheduler scheduler, final ILogger logger) {
		super(logger);
		this.scheduler = scheduler;
	}

	// chained tokens are resolved as in the source factory,
	// but every leaf is wrapped in a target property binding.
	@Override
	protected IBinding createLeaf(Object source, String pathToken, boolean isTwoWay) {
		// Unlike the source factory, "this" and command tokens get no special case here; they are
		// treated as property names.
		return new TargetPropertyBinding(source, pathToken, isTwoWay, scheduler, logger);
	}
}
