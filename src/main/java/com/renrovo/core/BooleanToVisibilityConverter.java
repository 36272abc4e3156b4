/*
 * Binding converter from a value to a View visibility: a Boolean maps to VISIBLE or GONE, any
 * other non-null value maps to VISIBLE, and null maps to GONE.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.diva.binding.converters.IValueConverter;
import com.renrovo.diva.binding.interfaces.IBinding;

import java.util.Locale;

public class BooleanToVisibilityConverter implements IValueConverter {

	@Override
	public Object convert(Object value, Class<?> type, Object parameter,
			Locale culture) {
		int output = View.GONE;
		if(value instanceof Boolean) {
			Boolean val = (Boolean)value;
			output = (val.booleanValue()) ? View.VISIBLE : View.GONE;
		}
		else
			output = (value != null) ? View.VISIBLE : View.GONE;
		return output;
	}

	@Override
	public Object convertBack(Object target, Class<?> type, Object parameter,
			Locale culture) {
		// Conversion back is not supported and returns IBinding.noValue.
		return IBinding.noValue;
	}
	

}
