/*
 * Receives a loaded message; DataModelAsync passes null on failure.
 */
package com.renrovo.diva.tdmf;

public interface IMessageLoadedListener {
	void onMessageLoaded(TDMFMessage message);
}
