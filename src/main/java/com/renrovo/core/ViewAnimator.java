/*
 * Runs time-based view animations from one Runnable that reschedules itself on UiThreadScheduler
 * every sampleMillis while any animation is queued or running. animate() only queues an
 * AnimationContext under lock and asks for a tick. Each run() starts the queued contexts and
 * advances the ones already active, ending those whose time is up. It then merges and prunes the
 * lists under the same lock. All callbacks happen inside run(), outside the lock.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationListener;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.reactive.Func;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ViewAnimator implements IViewAnimator, Runnable {
	
	/**
	 * Holds one animation's view, easing, animation and optional listener, plus the time window
	 * set by doStart. Each callback goes to the animation first and then to the listener if there
	 * is one.
	 */
	private static class AnimationContext {
		private final View view;
		private final Func<Float, Float> easing;
		private final IViewAnimation animation;
		private final IViewAnimationListener listener;
		private long startMillis;
		private long endMillis;
		
		public AnimationContext(View view, IViewAnimation animation, Func<Float, Float> easing, IViewAnimationListener listener) {
			this.view = view;
			this.easing = easing;
			this.animation = animation;
			this.listener = listener;
		}

		/**
		 * Takes the elapsed fraction of the window and passes it through the easing. For example,
		 * with start 1000 and end 1500, a time of 1250 gives easing(0.5), and 1700 is clamped to
		 * 1500, giving easing(1.0). A zero-length window returns 1 without calling the easing,
		 * which avoids dividing by zero.
		 */
		private float getCompletion()
		{
			long current = System.currentTimeMillis();
			if (current > endMillis) current = endMillis;
			if (startMillis == endMillis) return 1.0f;
			return easing.invoke(((float)(current - startMillis)) / ((float)(endMillis - startMillis)));
		}
		
		public void doAnimate() {
			animation.onAnimate(view, getCompletion());
			if (listener != null) listener.onAnimate(view, getCompletion());
		}

		public void doEnd() {
			animation.onEndAnimate(view);
			if (listener != null) listener.onEndAnimate(view);
		}

		/**
		 * The freq argument is the duration in milliseconds, so the window ends freq ms after the
		 * moment of starting.
		 */
		public void doStart(int freq) {
			startMillis = System.currentTimeMillis();
			endMillis = startMillis + freq;
			animation.onStartAnimate(view);
			if (listener != null) listener.onStartAnimate(view);
		}

		public boolean isFinished() {
			return System.currentTimeMillis() >= endMillis; 
		}
	}
	
	/**
	 * The defaults tick every 15 ms and give each animation 500 ms; the two-argument constructor
	 * replaces both.
	 */
	private int sampleMillis = 15;
	private int durationMillis = 500;
	private Object lock = new Object();
	private List<AnimationContext> startingAnimations = new ArrayList<AnimationContext>();
	private List<AnimationContext> activeAnimations = new ArrayList<AnimationContext>();
	private boolean disposed;

	public ViewAnimator() {
		super();
	}

	public ViewAnimator(int sampleMillis, int durationMillis) {
		this();
		this.sampleMillis = sampleMillis;
		this.durationMillis = durationMillis;
	}
	
	/**
	 * Schedules one later run only while something is queued or active; the sizes are read under
	 * the lock but the scheduling happens outside it.
	 */
	private void scheduleIfNeeded() {
		boolean go;
		synchronized(lock) {
			go = startingAnimations.size() > 0 || activeAnimations.size() > 0;
		}
		if (go) {
			UiThreadScheduler.instance.schedule(this, sampleMillis, TimeUnit.MILLISECONDS);
		}		
	}
	
	@Override
	public void animate(View view, IViewAnimation animation) {
		animate(view, animation, ViewAnimatorUtils.Easings.quadraticInOut, null);
	}	

	@Override
	public void animate(View view, IViewAnimation animation, IViewAnimationListener listener) {
		animate(view, animation, ViewAnimatorUtils.Easings.quadraticInOut, listener);
	}	
	
	@Override
	public void animate(View view, IViewAnimation animation, Func<Float, Float> easing) {
		animate(view, animation, easing, null);
	}

	@Override
	public void animate(View view, IViewAnimation animation, Func<Float, Float> easing, IViewAnimationListener listener) {
		synchronized(lock) {
			startingAnimations.add(new AnimationContext(view, animation, easing, listener));
		}	
		scheduleIfNeeded();
	}

	/**
	 * After this, run() returns at once without rescheduling, so animations queued later are never
	 * started.
	 */
	@Override
	public void dispose() {
		synchronized(lock) {
			if (disposed) return;
			disposed = true;
			startingAnimations.clear();
			activeAnimations.clear();
		}
	}

	@Override
	public void run() {
		// The lists are copied under the lock so callbacks run without holding it, and any
		// animate() call made from a callback just queues for the next tick.
		List<AnimationContext> starting;
		List<AnimationContext> active;
		synchronized(lock) {
			if (disposed) return;
			starting = null;
			if (startingAnimations.size() > 0) {
				starting = new ArrayList<AnimationContext>(startingAnimations);
				startingAnimations.clear();
			}
			active = null;
			if (activeAnimations.size() > 0) {
				active = new ArrayList<AnimationContext>(activeAnimations);
			}
		}
		
		// Contexts started here are not in the active snapshot, so their first onAnimate arrives
		// on the following tick.
		if (starting != null) {
			for (AnimationContext a : starting) {
				a.doStart(durationMillis);
			}
		}
		
		List<AnimationContext> ended = null;
		if (active != null) {
			for (AnimationContext current : active) {
				current.doAnimate();
				// Finish is tested after doAnimate, so an animation past its end gets a final
				// frame at eased completion 1 before doEnd.
				if (current.isFinished()) {
					if (ended == null) ended = new ArrayList<AnimationContext>();	
					ended.add(current);
					current.doEnd();
				}
			}
		}
		
		synchronized(lock) {
			if (starting != null) synchronized(lock) {
				activeAnimations.addAll(starting);
			}
			if (ended != null) activeAnimations.removeAll(ended);
		}
		
		if (starting != null) starting.clear();
		if (ended != null) ended.clear();
		if (active != null) active.clear();
		
		scheduleIfNeeded();
	}
}
