/*
 * Registers item parsers by type and hands out push collections by scope, subject and item class.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.IParser;

import java.lang.reflect.Type;

public interface IPushEngine
{
	<T> void registerParser(Type t, IParser<T> parser);
	<T> IPushCollection<T> getCollection(String scope, String subject, Class<T> clazz);
}
