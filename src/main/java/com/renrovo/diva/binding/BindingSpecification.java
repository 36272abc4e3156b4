/*
 * Describes one binding: source path, target name, optional converter with parameter, fallback
 * value and mode.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.binding.converters.IValueConverter;

public class BindingSpecification {
	public String Path;
	public String Target;
	public IValueConverter Converter;
	public Object ConverterParameter;
	public Object FallbackValue;
	public BindingMode Mode;
}
