/*
 * Stores and queues an event on the handler thread, starting a send only when the queue was empty
 * before it.
 */
package com.eltanor.sdk;

final class EventAddRunnable implements Runnable {
    private TrackingEvent event;

    EventAddRunnable(TrackingEvent e) {
        event = e;
    }

    @Override
    public final void run() {
        EventManager.addEvent(event);

        if (EventManager.queue.size() == 1) {
            EventManager.dispatch(event);
        }
    }
}
