/*
 * Binding converter that turns values into display strings: null becomes empty, strings pass
 * through, integers are looked up as string resources and anything else uses toString.
 */
package com.renrovo.core;

import android.content.Context;

import com.renrovo.diva.binding.converters.IValueConverter;
import com.renrovo.diva.ioc.IInjector;

import java.util.Locale;

public class AsStringConverter implements IValueConverter {
    @IInjector.Inject private Context context;

	@Override
	public Object convert(Object value, Class<?> type, Object parameter, Locale culture) {
		if(value == null)
			value = "";
		else if(!(value instanceof String)) {
			if (value instanceof Integer) {
				// integers are treated as string resource ids
				value = context.getResources().getString(((Integer)value).intValue());
			}
			else 
				value = value.toString();
		}
		return value;
	}

	@Override
	public Object convertBack(Object target, Class<?> type, Object parameter, Locale culture) {
		// The conversion is one-way only, so converting back yields null.
		return null;
	}
}
