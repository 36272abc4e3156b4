/*
 * Binding converter that returns the URL of an Item's image whose name and size come from the
 * parameter written as name/size. For example, "logo/large" returns imageFor("logo", "large").Url.
 */
package com.renrovo.tdmf;

import com.renrovo.binding.converters.IValueConverter;

import java.util.Locale;

public class ImageConverter implements IValueConverter {

    @Override
    public Object convert(Object value, Class<?> targetType,
                          Object parameter, Locale culture) {
        final Item item = (Item) value;
        // A parameter without a slash throws on tokens[1]; parts after the second are ignored. No
        // match yields Image.empty, whose Url is "".
        final String[] tokens = (parameter.toString()).split("/");
        final String name = tokens[0];
        final String size = tokens[1];
        return item.imageFor(name, size).Url;
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType,
                              Object parameter, Locale culture) {
        return null;
    }

}
