package com.renrovo.pushengine;

import com.renrovo.common.IParser;

import java.lang.reflect.Type;

/**
 * Parsers are registered per type; collections are obtained per key and name.
 */
public interface IPushEngine {
	<T> void registerParser(Type type, IParser<T> parser);
	<T> IPushCollection<T> getCollection(String key, String name, Class<T> clazz);
}
