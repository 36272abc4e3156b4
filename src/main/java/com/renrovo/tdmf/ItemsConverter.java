/*
 * Binding converter that turns a TDMFMessage into the item list of the section named by the
 * parameter; converting back yields null.
 */
package com.renrovo.tdmf;

import com.renrovo.binding.converters.IValueConverter;

import java.util.Arrays;
import java.util.Locale;

public class ItemsConverter implements IValueConverter {
    @Override
    public Object convert(Object value, Class<?> currentType, Object parameter, Locale locale) {
        String section = parameter.toString();
        TDMFMessage tdmfMessage = (TDMFMessage)value;
        Section sezione = tdmfMessage.getSection(section);
        // Arrays.asList gives a fixed-size list backed by the section's Items array.
        return Arrays.asList(sezione.Items);
    }

    @Override
    public Object convertBack(Object value, Class<?> currentType, Object parameter, Locale locale) {
        return null;
    }
}
