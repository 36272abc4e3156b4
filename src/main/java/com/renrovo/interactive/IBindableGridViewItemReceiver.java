package com.renrovo.interactive;

/**
 * Receives the item under a clicked or long-pressed cell of a bindable grid or schedule.
 */
public interface IBindableGridViewItemReceiver {

	enum EVENT_TYPE { CLICK, LONGCLICK }

	void receiveObject(Object item, EVENT_TYPE eventType);
}
