package com.renrovo.reactive;

/**
 * A task of TestScheduler, ordered by due time; disposing it only marks it cancelled.
 */
public class ScheduledItem implements Comparable<ScheduledItem> {

	public final long dueTime;
	public volatile boolean isCancelled;
	private Runnable runnable;

	public final IDisposable disposable = new IDisposable() {
		@Override
		public void dispose() {
			isCancelled = true;
		}
	};

	public ScheduledItem(long dueTime) {
		this.dueTime = dueTime;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public void invoke() {
		runnable.run();
	}

	@Override
	public int compareTo(ScheduledItem other) {
		return Long.compare(dueTime, other.dueTime);
	}
}
