package com.renrovo.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

/**
 * Settings classes are filled from, and saved to, named sections of name/value strings.
 */
public interface ISettingsProvider {

    /**
     * Names the section of a settings class; without it the class name is used.
     */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
    @interface SettingsSection {
        String name();
    }

    void dump();

    String getAsString(String sectionName, String name);

    <T> T pull(Class<T> clazz);

    <T> List<T> pullList(Class<T> clazz);

    <T> T push(T instance);

    <T> List<T> pushList(List<T> list);

    void setAsString(String sectionName, String name, String value);
}
