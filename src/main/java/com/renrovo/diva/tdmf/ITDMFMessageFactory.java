/*
 * Builds messages from an Item or a URL and accepts placeholder values and a logger.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.ILoggable;

import java.util.Map;

public interface ITDMFMessageFactory extends ILoggable {

	public abstract TDMFMessage fromItem(Item item);

	public abstract TDMFMessage fromUrl(String url);

	public abstract void setPlaceholders(Map<String, String> placeholders);

}
