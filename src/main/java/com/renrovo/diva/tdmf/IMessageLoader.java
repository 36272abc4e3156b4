/*
 * Loads a message by URL, either into a listener or as a Result.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.reactive.IDisposable;

public interface IMessageLoader {
	IDisposable execute(final String url, final IMessageLoadedListener loader);
	Result<TDMFMessage> loadAsync(final String url);
}
