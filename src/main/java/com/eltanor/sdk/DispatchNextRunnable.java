/*
 * Re-sends the queue's head on the EventManager handler thread.
 */
package com.eltanor.sdk;

final class DispatchNextRunnable implements Runnable {
    @Override
    public final void run() {
        EventManager.dispatchHead();
    }
}
