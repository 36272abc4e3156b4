/*
 * Registers a parser under a name for later lookup.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.IParser;

public interface ITDMFExtensionRegistry {
	void register(String name, IParser<?> parser);
}
