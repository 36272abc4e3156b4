/*
 * Turns a reflected Java type into a readable name string and a raw class, for use as an injection
 * key. The name is built once in a constructor by walking the type recursively. equals and
 * hashCode use only that name, so two instances describing the same type match whatever subclass
 * they are. The no-arg constructor reads the type argument of an anonymous subclass, while of
 * wraps a Type obtained at run time. createInstance builds an object of the raw class through its
 * no-arg constructor.
 */
package com.renrovo.diva.ioc;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public abstract class TN<T> {
	/**
	 * Canonical text of the type, such as java.util.Map<java.lang.String><java.lang.Integer>, and
	 * the sole basis of equality and hashing.
	 */
	private final String value;
	private final Class<?> rawType;
	
	public TN() {
		// Works only from a subclass that fixes T, such as new TN<List<String>>() {}; a raw
		// subclass yields a Class here, and the cast below throws ClassCastException.
		Type type = getClass().getGenericSuperclass();
		ParameterizedType pt = (ParameterizedType)type;
		value = buildTypeName(pt.getActualTypeArguments()[0], new StringBuilder()).toString();
		// A type variable argument gets a name in buildTypeName, but buildClass throws for it, so
		// the argument must be a class, a parameterized type or a generic array.
		rawType = buildClass(pt.getActualTypeArguments()[0]);
	}
	
	public TN(Type type) {
		value = buildTypeName(type, new StringBuilder()).toString();
		rawType = buildClass(type);
	}
		
	private Class<?> buildClass(Type type) {
		if (type instanceof Class) return (Class<?>)type;
		if (type instanceof ParameterizedType) return (Class<?>)((ParameterizedType)type).getRawType();
		// A generic array such as List<String>[] maps to java.lang.reflect.Array rather than to an
		// array class.
		if (type instanceof GenericArrayType) { GenericArrayType gat = (GenericArrayType)type; return Array.class; }
		throw new RuntimeException("unhandled type not suited for dependency injection: " + type);
	}
	
	private StringBuilder buildTypeName(Type type, StringBuilder sb) {
		if (type instanceof Class) { sb.append(((Class<?>)type).getName()); return sb; }
		if (type instanceof TypeVariable) { sb.append(((TypeVariable<?>)type).getName()); return sb; }
		if (type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType)type;
			buildTypeName(pt.getRawType(), sb);
			// Each argument is wrapped in its own brackets, so Map<String, Integer> becomes
			// java.util.Map<java.lang.String><java.lang.Integer>; an owner type is not written.
			for (Type sub : pt.getActualTypeArguments()) {
				sb.append("<");
				buildTypeName(sub, sb);
				sb.append(">");
			}
		} else if (type instanceof GenericArrayType)  {
			GenericArrayType gat = (GenericArrayType)type;
			// Written as [component], e.g. [java.util.List<java.lang.String>]; a plain array is a
			// Class and takes the JVM name such as [Ljava.lang.String; in the first branch.
			sb.append("["); buildTypeName(gat.getGenericComponentType(), sb); sb.append("]"); return sb;
		} else if (type instanceof WildcardType){  // WildcardType: possible lower and upper bounds
            // Lower bounds, then " - ", then upper bounds, each group joined by "/"; ? extends
            // Number gives " - java.lang.Number".
            boolean called = false;
 			WildcardType wt = (WildcardType)type;
            for(Type sub : wt.getLowerBounds()) {
                if (called)
                    sb.append("/");
                buildTypeName(sub, sb);
                called = true;
            }
            sb.append(" - ");
            called = false;
            for(Type sub : wt.getUpperBounds()) {
                if (called)
                    sb.append("/");
                buildTypeName(sub, sb);
                called = true;
            }
        } else {
            throw new RuntimeException("unhandled type not suited for dependency injection: " + type);
        }
		return sb;
	}
	
	/**
	 * Uses the Type constructor, so the type argument T is never read.
	 */
	public static <T> TN<T> of(final Type lst) {
		// The empty anonymous body is needed because the class is abstract; equality rests on the
		// name, so this matches a key built by the no-arg constructor for the same type.
		return new TN<T>(lst) { };
	}
	
	public Class<?> getRawType() {
		return rawType;
	}
	
	public Object createInstance() {
		try {
			// Needs an accessible no-arg constructor; instantiation and access failures are
			// printed and return null instead of throwing.
			return rawType.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public int hashCode() {
		return value.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TN)
			return ((TN<?>)obj).value.equals(this.value);
		return false;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
