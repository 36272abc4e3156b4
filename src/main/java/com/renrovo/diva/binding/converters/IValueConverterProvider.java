/*
 * Looks up a value converter by its string key.
 */
package com.renrovo.diva.binding.converters;

public interface IValueConverterProvider {
	IValueConverter find(String key);
}
