/*
 * Parses string content into objects and names the produced class through getContentClass.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.common.IParser;

public interface IPushCollectionParser extends IParser<Object> {
    public Class<?> getContentClass();
    public Object parse(String content);
}
