package com.renrovo.reflection;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Finds the public instance fields of a class, inherited ones included.
 */
public class Reflector {

    public static class FieldInfo {
        public final Field original;
        public final String name;
        public final Class<?> type;

        FieldInfo(Field field) {
            this.original = field;
            this.name = field.getName();
            this.type = field.getType();
        }
    }

    /**
     * Null when the class has no public instance field of that name.
     */
    public static FieldInfo getField(Class<?> type, String name) {
        try {
            Field field = type.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? null : new FieldInfo(field);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Keyed by position, from 0.
     */
    public static SparseArray<FieldInfo> getAllFields(Class<?> type) {
        SparseArray<FieldInfo> fields = new SparseArray<FieldInfo>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()))
                fields.put(fields.size(), new FieldInfo(field));
        }
        return fields;
    }
}
