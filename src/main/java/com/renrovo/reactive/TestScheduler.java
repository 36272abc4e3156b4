/*
 * A virtual-time scheduler: the schedule methods queue ScheduledItems stamped with a due time
 * taken from the virtual clock `now`, and nothing runs until advanceBy, advanceTo or start drains
 * the queue on the calling thread. Each drain step takes the head live item via getNext, moves the
 * clock forward to its due time and invokes it. Tasks run during a drain may schedule more items
 * into the same queue. isEnabled is shared by both drain loops; it blocks re-entry and lets stop
 * end a start loop.
 */
package com.renrovo.reactive;

import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TestScheduler implements IScheduler {

	private long now;
	/**
	 * Set while a drain loop runs, so advanceTo or start called from inside a task returns at
	 * once; clearing it ends the loop after the current item.
	 */
	private boolean isEnabled;
	private PriorityQueue<ScheduledItem> queue;

	public TestScheduler() {
		this.queue = new PriorityQueue<ScheduledItem>(400);
		this.now = 0;
	}

	// Drops cancelled items from the head of the queue and returns the first live one, or null.
	private ScheduledItem getNext() {
		ScheduledItem next = null;

		while (queue.size() > 0) {
			next = queue.peek();

			if (next.isCancelled) {
				queue.poll();
				next = null;
			} else {
				break;
			}
		}

		return next;
	}

	public void advanceBy(long time, TimeUnit unit) {
		// Targets are relative to the virtual clock, e.g. now 1000 and advanceBy(2, SECONDS) gives
		// 3000; a zero or negative delta returns without running anything.
		long targetTime = now() + unit.toMillis(time);

		if (now() >= targetTime) {
			return;
		}

		advanceTo(targetTime, TimeUnit.MILLISECONDS);
	}

	public void advanceTo(long time, TimeUnit unit) {
		long targetTime = unit.toMillis(time);

		if (now() >= targetTime || isEnabled) {
			return;
		}

		isEnabled = true;

		do {
			ScheduledItem next = getNext();
			// Items due after the target stay queued, and the loop ends at the first one found.
			if (next != null && next.dueTime <= targetTime) {
				// The clock only moves forward; an item whose due time is already past runs at the
				// current time.
				if (next.dueTime > now()) {
					now = next.dueTime;
				}
				next.invoke();
			} else {
				isEnabled = false;
			}
		} while (isEnabled);

		// The clock lands on the target even if nothing was due then, e.g. items at 500 and 1500
		// with advanceTo(1000) run the first and leave the second queued.
		now = targetTime;
	}

	@Override
	public long now() {
		return now;
	}

	@Override
	public IDisposable schedule(final Runnable runnable) {
		return schedule(runnable, 0, TimeUnit.MILLISECONDS);
	}

	@Override
	public IDisposable schedule(final Runnable runnable, final long initialDelay, final long delay, final TimeUnit unit) {
		// Each run re-posts this wrapper; disposing stops the queued run and every later one.
		final AtomicBoolean disposed = new AtomicBoolean();
		final IDisposable first = schedule(new Runnable() {
			@Override
			public void run() {
				if (disposed.get()) {
					return;
				}
				runnable.run();
				if (!disposed.get()) {
					// The delay is counted from the virtual time of this run.
					schedule(this, delay, unit);
				}
			}
		}, initialDelay, unit);

		return new IDisposable() {
			@Override
			public void dispose() {
				disposed.set(true);
				first.dispose();
			}
		};
	}

	@Override
	public IDisposable schedule(final Runnable runnable, long delay, TimeUnit unit) {
		// A delay of 0 makes the item due at the current virtual time.
		ScheduledItem si = new ScheduledItem(now() + unit.toMillis(delay));
		final ScheduledItem item = si;
		item.setRunnable(new Runnable() {
			@Override
			public void run() {
				// getNext only peeks, so this removal is what lets a drain loop move on to the
				// next item.
				queue.remove(item);
				runnable.run();
			}
		});
		this.queue.offer(item);

		return item.disposable;
	}

	public void start() {
		if (isEnabled) {
			return;
		}

		isEnabled = true;
		// With no target time this runs until no live items remain, so a periodic schedule keeps
		// it going until disposed or stopped.
		do {
			ScheduledItem next = getNext();
			if (next != null) {
				if (next.dueTime > now()) {
					now = next.dueTime;
				}
				next.invoke();
			} else {
				isEnabled = false;
			}
		} while (isEnabled);
	}

	public void stop() {
		isEnabled = false;
	}

}
