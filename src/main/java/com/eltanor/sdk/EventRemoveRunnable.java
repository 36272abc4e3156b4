/*
 * After a successful send, deletes the event from storage and queue, then sends the next head.
 */
package com.eltanor.sdk;

final class EventRemoveRunnable implements Runnable {
    private TrackingEvent event;

    EventRemoveRunnable(TrackingEvent e) {
        event = e;
    }

    @Override
    public final void run() {
        EventManager.removeEvent(event);
        EventManager.dispatchHead();
    }
}
