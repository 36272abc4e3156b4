/*
 * Binds a source to a target as described by a string, returning the associations created.
 */
package com.renrovo.diva.binding.interfaces;

import com.renrovo.diva.common.ILoggable;

import java.util.List;

public interface IBinder extends ILoggable {
	List<IBindingAssociation> bind(Object source, Object target, String str);
}
