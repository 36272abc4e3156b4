/*
 * Declares how receivers are registered and unregistered, and how messages are sent.
 */
package com.renrovo.diva.googleIMA;

public interface IDispatcher {

	void registerReceiver(IReceiver receiver);

	void send(Message message);

	void unregisterReceiver(IReceiver receiver);
}
