package com.renrovo.binding.interfaces;

import com.renrovo.reactive.IDisposable;

/**
 * One binding of a view property to a path; the data context the path starts from can be replaced.
 */
public interface IBindingAssociation extends IDisposable {
	void setDataContext(Object value);
}
