/*
 * Stores and retrieves objects by URL, with a way to clear everything.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.common.ILoggable;

public interface ICache extends ILoggable{

	public abstract void invalidate();

	public abstract Object retrieve(String url);

	public abstract void store(String url, Object message);
}
