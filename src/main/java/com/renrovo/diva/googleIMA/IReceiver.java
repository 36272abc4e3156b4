/*
 * Declares the callback through which a receiver is handed a Message.
 */
package com.renrovo.diva.googleIMA;

public interface IReceiver {

	void onReceive(Message message);
}
