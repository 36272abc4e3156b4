/*
 * Parses a binding specification text into BindingSpecification entries and creates one
 * BindingAssociation per entry. Every association links the same source and target objects and
 * shares the two binding factories and this binder's logger. Associations come back in the order
 * the parser produced them, and an empty parse gives an empty list.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.interfaces.IBinder;
import com.renrovo.diva.binding.interfaces.IBindingAssociation;
import com.renrovo.diva.binding.interfaces.IBindingFactory;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;

import java.util.ArrayList;
import java.util.List;

public class TextSpecificationBinder implements IBinder {

	private ILogger logger;
	private IParser<List<BindingSpecification>> parser;
	private IBindingFactory sourceFactory;
	private IBindingFactory targetFactory;
	
	public TextSpecificationBinder(final IParser<List<BindingSpecification>> parser, 
			                       final IBindingFactory sourceFactory, 
	   								final IBindingFactory targetFactory,
	   								final ILogger logger) {
		 this.parser = parser;
		 this.sourceFactory = sourceFactory;
		 this.targetFactory = targetFactory;
		 setLogger(logger);
	}
				
	@Override
	public List<IBindingAssociation> bind(Object source, Object target,	String specification) {
		
		List<IBindingAssociation> result = new ArrayList<IBindingAssociation>();
		// The parsed list is iterated directly, so the parser must return a non-null list.
		List<BindingSpecification> specs = parser.parse(specification);
		
		for (BindingSpecification spec : specs) {
			// Each entry gets its own request object, so associations never share request state.
			BindingRequest request = new BindingRequest();
			request.Source = source;
			request.Target = target;
			request.Specification = spec;
			logger.debug("Creating full binding for " + source + " " + target);
			
			BindingAssociation association = new BindingAssociation(request, sourceFactory, targetFactory, logger);
			result.add(association);
		}
		return result;
	}
	
	@Override
	public void setLogger(ILogger logger) {
		// The stored logger is the one getLogger returns for this instance. A null argument throws
		// here, and so does a null passed to the constructor.
		this.logger = logger.getLogger(this);
		
	}
}
