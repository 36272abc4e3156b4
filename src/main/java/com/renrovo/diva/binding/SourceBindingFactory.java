/*
 * Builds a binding for a dotted property path on a source object. The string overload splits the
 * path on dots and passes the tokens to the list overload. A single token becomes a leaf binding.
 * Longer paths become a ChainedBinding that gets the first token, the remaining tokens and this
 * factory. Subclasses change what a leaf is by overriding createLeaf.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinding;
import com.renrovo.diva.binding.interfaces.IBindingFactory;
import com.renrovo.diva.common.ILogger;

import java.util.Arrays;
import java.util.List;

public class SourceBindingFactory implements IBindingFactory {

	protected ILogger logger;
	
	public SourceBindingFactory(final ILogger logger) {
		setLogger(logger);
	}
	
	@Override
	public IBinding create(Object source, String pathTokens, boolean isTwoWay) {
		
		// Splitting "a.b.c" gives [a, b, c]. A path with no dot gives a one-element list, so it
		// goes straight to createLeaf.
		return create(source, Arrays.asList(pathTokens.split("\\.")), isTwoWay);
	}
	
	@Override
	public IBinding create(Object source, List<String> pathTokens, boolean isTwoWay) {
		if (pathTokens == null || pathTokens.size() == 0)  {
			throw new UnsupportedOperationException("Empty token list passed to binding factory");
		}
		String token = pathTokens.get(0);
		
		if (pathTokens.size() == 1) {
			return createLeaf(source, token, isTwoWay);
		}
		else {
			// subList is a view over the caller's list, not a copy, so that list must not change
			// while the chain uses it.
			return createChained(source, token, pathTokens.subList(1, pathTokens.size()), isTwoWay);
		}
	}
	
	protected IBinding createChained(Object source, String pathToken, List<String> pathTokens, boolean isTwoWay) {
		return new ChainedBinding(source, pathToken, pathTokens, isTwoWay, this, logger);
	}
	
	protected IBinding createLeaf(Object source, String pathToken, boolean isTwoWay) {
		// Leaf precedence is "this" first, then the command check, then a property. Only the
		// property binding receives isTwoWay.
		if (pathToken.equals("this")) {
			return new SelfBinding(source, logger);
		}
		else if (CommandBinding.isCommand(source, pathToken)) {
			return new CommandBinding(source, pathToken, logger);
		}
		else {
			return new PropertyBinding(source, pathToken, isTwoWay, logger);
		}
	}
	
	@Override
	public void setLogger(ILogger logger) {
		// The stored logger is whatever getLogger returns for this instance, not the argument
		// itself.
		this.logger = logger.getLogger(this);
	}

}
