package com.renrovo.tdmf;

import com.renrovo.common.IParser;

/**
 * Registers a parser under an extension name. Registering the same name again replaces it.
 */
public interface ITDMFExtensionRegistry {

    void register(String extensionName, IParser<?> parser);
}
