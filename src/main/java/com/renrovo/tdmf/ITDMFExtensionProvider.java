/*
 * Looks up the parser for an extension by the extension's name.
 */
package com.renrovo.tdmf;

import com.renrovo.common.IParser;

public interface ITDMFExtensionProvider {

    IParser<?> find(String extensionName);
}
