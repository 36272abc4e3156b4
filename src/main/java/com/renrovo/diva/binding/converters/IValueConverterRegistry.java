/*
 * Registers a value converter under a string key.
 */
package com.renrovo.diva.binding.converters;

public interface IValueConverterRegistry {
	void registerConverter(String key, IValueConverter converter);
}
