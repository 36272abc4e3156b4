/*
 * Fetches a value for a unit and returns either it or an exception inside an Exceptional.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.Exceptional;

public interface IRetrievable<T>
{
	Exceptional<T> retrieve(String unit);
}
