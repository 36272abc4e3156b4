/*
 * Builds a TDMFMessage from an Item or from a URL, and takes a string-to-string placeholder map.
 */
package com.renrovo.tdmf;

import com.renrovo.common.ILoggable;

import java.util.Map;

public interface ITDMFMessageFactory extends ILoggable {

    TDMFMessage fromItem(Item item);

    TDMFMessage fromUrl(String url);

    void setPlaceholders(Map<String, String> placeholders);
}
