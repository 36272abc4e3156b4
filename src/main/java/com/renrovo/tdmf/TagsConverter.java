/*
 * One-way binding converter that returns whether an Item carries the tag named by the parameter;
 * value must be an Item and parameter non-null, and convertBack always returns null.
 */
package com.renrovo.tdmf;

import com.renrovo.binding.converters.IValueConverter;

import java.util.Locale;

public class TagsConverter implements IValueConverter {

    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter,
                          Locale culture) {
        return ((Item) value).hasTag(parameter.toString());
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType,
                              Object parameter, Locale culture) {
        return null;
    }

}
