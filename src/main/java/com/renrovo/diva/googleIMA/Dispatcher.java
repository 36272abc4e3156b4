/*
 * Broadcasts messages to the registered receivers through a scheduler, which by default is the
 * UI-thread scheduler. send only schedules the delivery. When the task runs, every receiver
 * registered at that moment gets the message, in registration order. A shared static instance is
 * available.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.reactive.IScheduler;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher implements IDispatcher {

	public static IDispatcher instance = new Dispatcher();

	private IScheduler scheduler;
	private List<IReceiver> receivers;
	
	public Dispatcher() {
		this(UiThreadScheduler.instance);
	}

	public Dispatcher(IScheduler scheduler) {
		this.scheduler = scheduler;
		this.receivers = new ArrayList<IReceiver>();
	}

	private void onDispatch(Message message) {
		for(IReceiver r : this.receivers) {
			r.onReceive(message);
		}
	}

	@Override
	public void registerReceiver(IReceiver receiver) {
		this.receivers.add(receiver);
	}

	@Override
	public void send(final Message message) {
		// The receiver list is read when the task runs, not when send is called, so registrations
		// or removals made in between affect the delivery.
		scheduler.schedule(new Runnable() {

			@Override
			public void run() {
				onDispatch(message);
			}
		});
	}

	@Override
	public void unregisterReceiver(IReceiver receiver) {
		this.receivers.remove(receiver);
	}
}
