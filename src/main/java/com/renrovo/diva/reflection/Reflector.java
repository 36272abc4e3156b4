/*
 * Looks up members of a class by reflection and wraps them. FieldInfo describes a public instance
 * field, and PropertyInfo joins a property's getter, its one-argument setters and a matching
 * public field. getProperty builds a PropertyInfo from a name, and getValue applies it step by
 * step along a dotted path. Only public members are seen, since lookups use getFields, getField
 * and getMethods, which include inherited ones.
 */
package com.renrovo.diva.reflection;

import android.util.SparseArray;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes properties by name: getX/isX and setX methods, else a public field X or x.
 */
public class Reflector {

    public static class FieldInfo {
        public final String name;
        public final Field original;
        public final Class<?> type;

        FieldInfo(Field original) {
            this.name = original.getName();
            this.original = original;
            this.type = original.getType();
        }
    }

    public static class PropertyInfo {
        public final boolean canRead;
        public final boolean canWrite;
        public final Class<?> type;
        private final Method getter;
        private final List<Method> setters;
        private final Field field;

        PropertyInfo(Method getter, List<Method> setters, Field field) {
            this.getter = getter;
            this.setters = setters;
            this.field = field;
            this.canRead = getter != null || field != null;
            // A final field alone makes the property read-only.
            this.canWrite = !setters.isEmpty() || (field != null && !Modifier.isFinal(field.getModifiers()));
            // The type comes from the getter, else the first setter's parameter, else the field,
            // else Object.
            this.type = getter != null ? getter.getReturnType() : !setters.isEmpty() ? setters.get(0).getParameterTypes()[0] : field != null ? field.getType() : Object.class;
        }

        public Object getValue(Object instance) {
            try {
                // Any exception from the getter or the field access is swallowed, so a failing
                // read and a null value both give null.
                return getter != null ? getter.invoke(instance) : field != null ? field.get(instance) : null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Among overloads such as setText(CharSequence) and setText(int), takes the one the value fits.
         */
        public void setValue(Object instance, Object value) throws Exception {
            for (Method setter : setters) {
                // Setters are tried in getMethods order, and the first whose parameter takes the
                // value wins; the field is the fallback.
                if (accepts(setter.getParameterTypes()[0], value)) {
                    setter.invoke(instance, value);
                    return;
                }
            }
            if (field != null && accepts(field.getType(), value)) {
                field.set(instance, value);
                return;
            }
            throw new IllegalArgumentException("cannot set " + value + " to " + type.getName());
        }

        private static boolean accepts(Class<?> type, Object value) {
            if (!type.isPrimitive()) {
                return value == null || type.isInstance(value);
            }
            // A one-element primitive array yields the boxed default, so int gives Integer and the
            // value's class must be exactly Integer; a Long does not fit an int, and null never
            // fits a primitive.
            return value != null && Array.get(Array.newInstance(type, 1), 0).getClass() == value.getClass();
        }
    }

    public static SparseArray<FieldInfo> getAllFields(Class<?> type) {
        SparseArray<FieldInfo> result = new SparseArray<FieldInfo>();
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                // Keys are the running count, so they run densely from 0 in getFields order.
                result.put(result.size(), new FieldInfo(f));
            }
        }
        return result;
    }

    public static FieldInfo getField(Class<?> type, String name) {
        try {
            return new FieldInfo(type.getField(name));
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public static PropertyInfo getProperty(Class<?> type, String name) {
        // Capitalises the first letter, e.g. "homeName" gives getHomeName, isHomeName and
        // setHomeName; an empty name throws StringIndexOutOfBoundsException here.
        String suffix = name.substring(0, 1).toUpperCase() + name.substring(1);
        Method getter = findMethod(type, "get" + suffix, 0);
        if (getter == null) {
            // The isX form is tried only when no getX takes zero arguments.
            getter = findMethod(type, "is" + suffix, 0);
        }
        List<Method> setters = new ArrayList<Method>();
        for (Method m : type.getMethods()) {
            if (m.getName().equals("set" + suffix) && m.getParameterTypes().length == 1) {
                setters.add(m);
            }
        }
        FieldInfo field = getField(type, name);
        if (field == null) {
            // Falls back to a lower-case first letter, so the name "HomeName" can find the field
            // homeName.
            field = getField(type, name.substring(0, 1).toLowerCase() + name.substring(1));
        }
        return new PropertyInfo(getter, setters, field == null ? null : field.original);
    }

    /**
     * Follows a dotted path, e.g. "Score.HomeName"; null when any step is null.
     */
    public static Object getValue(Object instance, String path) {
        for (String name : path.split("\\.")) {
            if (instance == null) {
                return null;
            }
            // A step that names nothing readable gives null, because PropertyInfo.getValue returns
            // null when there is neither a getter nor a field.
            instance = getProperty(instance.getClass(), name).getValue(instance);
        }
        return instance;
    }

    public static Method findMethod(Class<?> type, String name, int parameterCount) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == parameterCount) {
                // Returns the first match in getMethods order, so among same-named methods with
                // equal parameter counts, which one is found is not fixed.
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    public static Object createInstance(Class<?> type, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // Needs a public constructor whose parameter types match exactly; any failure is thrown to
        // the caller.
        return type.getConstructor(parameterTypes).newInstance(args);
    }
}
