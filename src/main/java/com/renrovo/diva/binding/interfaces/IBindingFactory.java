/*
 * Creates a binding on a context object from a path given either as one string or as a list of
 * segments.
 */
package com.renrovo.diva.binding.interfaces;

import com.renrovo.diva.common.ILoggable;

import java.util.List;

public interface IBindingFactory extends ILoggable {
	IBinding create(Object contextInstance, String path, boolean useResource);

	IBinding create(Object contextInstance, List<String> path, boolean useResource);
}
