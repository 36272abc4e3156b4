package com.renrovo.binding.converters;

import java.util.Locale;

/**
 * Converts a bound value for its target; convertBack runs the opposite direction.
 */
public interface IValueConverter {
	Object convert(Object value, Class<?> targetType, Object parameter, Locale culture);

	Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture);
}
