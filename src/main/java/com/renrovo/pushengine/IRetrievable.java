/*
 * Retrieves a T for a unit string, returned as an Exceptional result.
 */
package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;

public interface IRetrievable<T> {
	Exceptional<T> retrieve(String unit);
}
