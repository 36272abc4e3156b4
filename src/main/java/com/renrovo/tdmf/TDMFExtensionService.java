/*
 * Registry from extension name to parser; one instance serves both to register parsers and to look
 * them up. Registering a name again replaces its parser.
 */
package com.renrovo.tdmf;

import com.renrovo.common.DefaultValueMap;
import com.renrovo.common.IParser;

import java.util.Map;

public class TDMFExtensionService implements ITDMFExtensionRegistry, ITDMFExtensionProvider {

    private final Map<String, IParser<?>> parsers =
            new DefaultValueMap<String, IParser<?>>();

    @Override
    public IParser<?> find(String extensionName) {
        return parsers.get(extensionName);
    }

    @Override
    public void register(String extensionName, IParser<?> parser) {
        parsers.put(extensionName, parser);
    }
}
