/*
 * Pairs a source and a target object with the specification that joins them.
 */
package com.renrovo.diva.binding;

public class BindingRequest {
	public Object Source;
	public BindingSpecification Specification;
	public Object Target;
}
