/*
 * Looks up a parser registered under a name.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.IParser;

public interface ITDMFExtensionProvider {
	IParser<?> find(String name);	
}
