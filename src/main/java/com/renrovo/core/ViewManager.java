/*
 * Places views into named locations of a root layout inflated from config, and plays enter and
 * exit animations through the injected IViewAnimator. Each id maps to a ViewEntry. addViewById
 * looks up the location's resource id in the root layout and then inside views already added. It
 * clones that ViewGroup as a per-view container, which goes into the location's parent. An entry
 * whose location is not found yet stays unbased until checkRepase finds it inside a later view.
 * created() must have run before any other call, because it builds the map and the root layout.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationListener;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reflection.Reflector;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.HashMap;
import java.util.Map;

public class ViewManager implements IViewManager, IDisposable {

	/**
	 * Copies the margins, alignWithParent and every non-zero rule from RelativeLayout params,
	 * since super(source) copies only width and height.
	 */
	private static class RelativeLayoutParams extends RelativeLayout.LayoutParams {

		public RelativeLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (!(source instanceof RelativeLayout.LayoutParams)) return;
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)source;
			alignWithParent = p.alignWithParent;
			bottomMargin = p.bottomMargin;
			height = p.height;
			leftMargin = p.leftMargin;
			rightMargin = p.rightMargin;
			topMargin = p.topMargin;
			width = p.width;
			int[] rules = p.getRules();
			for (int i = 0; i < rules.length; i++) {
				if (rules[i] != 0) addRule(i, rules[i]);
			}
		}
	}

	/**
	 * Same idea for FrameLayout params, also copying gravity.
	 */
	private static class FrameLayoutParams extends FrameLayout.LayoutParams {

		public FrameLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (!(source instanceof FrameLayout.LayoutParams)) return;
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)source;
			gravity = p.gravity;
			bottomMargin = p.bottomMargin;
			height = p.height;
			leftMargin = p.leftMargin;
			rightMargin = p.rightMargin;
			topMargin = p.topMargin;
			width = p.width;			
		}
	}

	/**
	 * Same idea for LinearLayout params, also copying gravity and weight.
	 */
	private static class LinearLayoutParams extends LinearLayout.LayoutParams {

		public LinearLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (!(source instanceof LinearLayout.LayoutParams)) return;
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)source;
			gravity = p.gravity;
			bottomMargin = p.bottomMargin;
			height = p.height;
			leftMargin = p.leftMargin;
			rightMargin = p.rightMargin;
			topMargin = p.topMargin;
			width = p.width;
			weight = p.weight;			
		}
	}
	
	/**
	 * Tracks one managed view, its container and parent, its in and out animations, and whether it
	 * is attached, exiting or disposed.
	 */
	private static class ViewEntry implements IDisposable {
		public ViewEntry(ViewGroup parent, ViewGroup container, View view, IViewAnimation inAnimation, IViewAnimation outAnimation, IViewAnimator animator, String location) {
			super();
			this.parent = parent;
			this.container = container;
			this.view = view;
			this.inAnimation = inAnimation;
			this.outAnimation = outAnimation;
			this.animator = animator;
			this.location = location;
			// An entry counts as based only when both parent and container are present; unbased
			// entries never touch the view tree and only record attached.
			based = this.parent != null && this.container != null;
		}

		public ViewGroup parent;
		public ViewGroup container;
		public View view;
		public IViewAnimation inAnimation;
		public IViewAnimation outAnimation;
		public final String location;
		private IViewAnimator animator;
		private boolean based;
		
		private boolean disposed;
		
		private boolean attached;

		private boolean exiting;

		private IViewAnimationListener inListener = new IViewAnimationListener() {
			@Override
			public void onAnimate(View v, float completion) {}
			@Override
			public void onEndAnimate(View v) {}
			@Override
			public void onStartAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.VISIBLE);
			}};
		
		/**
		 * Used by exitAndDispose: when the reverse animation ends, the view is hidden and the
		 * whole entry is disposed.
		 */
		private IViewAnimationListener outDisposeListener = new IViewAnimationListener() {
			@Override
			public void onAnimate(View v, float completion) {}
			@Override
			public void onEndAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.GONE);
				dispose(); 
			}
			@Override
			public void onStartAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.VISIBLE);
			}};
		
		/**
		 * The exiting flag lets a later enter() cancel the hide: enter resets it, so an out
		 * animation that finishes afterwards leaves the view attached.
		 */
		private IViewAnimationListener outListener = new IViewAnimationListener() {
			@Override
			public void onAnimate(View v, float completion) {}
			@Override
			public void onEndAnimate(View v) {
				if (disposed || !exiting) return;
				exiting = false;
				v.setVisibility(View.INVISIBLE);
				detach(); 
			}
			@Override
			public void onStartAnimate(View v) {
				if (disposed) return;
				v.setVisibility(View.VISIBLE);
			}};
		
		/**
		 * Detaches before clearing the references, because detach needs the view, container and
		 * parent.
		 */
		@Override
		public void dispose() {
			disposed = true;
			detach();
			parent = null;
			container = null;
			view = null;
			inAnimation = null;
			outAnimation = null;
			animator = null;
		}
		
		public boolean isBased() {
			return based;
		}
		
		/**
		 * The view goes into the container before the container goes into the parent; detach
		 * undoes these steps in the same order.
		 */
		private void attach() {
			if (attached) return;
			
			if (based) {			
				container.addView(view);
				parent.addView(container);
			}
			
			attached = true;
		}
		
		private void detach() {
			if (!attached) return;
			
			if (based) {
				container.removeView(view);
				parent.removeView(container);
			}
			
			attached = false;
		}
		
		/**
		 * The view is made invisible before attaching; inListener shows it when the in animation
		 * starts, so it does not appear before its first frame.
		 */
		public void enter() {
			if (disposed) return;
			exiting = false;
			
			if (!based) {
				attached = true;
				return;
			} 		
			
			view.setVisibility(View.INVISIBLE);
			attach();
			animator.animate(view, inAnimation, inListener);
		}

		public void exit() {
			if (disposed) return;
			
			if (!based) {
				attached = false;
				return;
			} 
			
			view.setVisibility(View.VISIBLE);
			exiting = true;
			animator.animate(view, outAnimation, outListener);
		}
		
		/**
		 * Unlike exit(), this runs the same out animation but with outDisposeListener, so the
		 * entry is disposed at the end instead of just detached.
		 */
		public void exitAndDispose() {
			if (disposed) return;
			view.setVisibility(View.VISIBLE);
			if (!based) {
				dispose();
				return;
			} 
			animator.animate(view, outAnimation, outDisposeListener);
		}

		/**
		 * Called for unbased entries. If enter() already marked the entry attached, the view and
		 * container are added here directly, because attach() would return early.
		 */
		public void rebase(ViewGroup parent, ViewGroup container) {
			if (disposed) return;
			this.parent = parent;
			this.container = container;
			based = this.parent != null && this.container != null;
			if (based && attached) {
				this.container.addView(view);
				this.parent.addView(this.container);
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@IInjector.Inject private Context context;
	@IInjector.Inject private Activity activity;
	@IInjector.Inject private IViewAnimationRegistry animationProvider;
	@IInjector.Inject private ViewGroup rootView;
	@IInjector.Inject private ModuleDivaConfig config;
	@IInjector.Inject private ILogger logger = NullLogger.instance;
	@IInjector.Inject private IViewAnimator viewAnimator;
	
	private ViewGroup containerView;
	private Map<String, ViewEntry> entries;
	
	/**
	 * Inflates the root layout without a parent, fills rootView with it and brings it to the front
	 * so managed views draw above rootView's other children.
	 */
	@IInjector.InjectCompleted protected void created() {
		entries = new HashMap<String, ViewEntry>();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
		containerView = (ViewGroup)inflater.inflate(config.rootLayoutId, null);
		rootView.addView(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containerView.bringToFront();
	}

	/**
	 * Disposes every entry at once, with no exit animation, then empties the map.
	 */
	@Override
	public void dispose() {
		for(ViewEntry e : entries.values()) e.dispose();
		entries.clear();
	}

	/**
	 * A duplicate id replaces the old entry after the old one plays its out animation and is
	 * disposed.
	 */
	private void addEntryById(String id, ViewEntry en) {
		if (entries.containsKey(id)) {
			logger.error("entry id '" + id + "' already present, removing");
			removeEntryById(id);
		}		
		entries.put(id, en);
	}

	private ViewEntry removeEntryById(String id) {
		ViewEntry res = entries.remove(id);
		if (res == null) {
			logger.warning("entry id '" + id + "' is not present");
			return null;
		}		
		res.exitAndDispose();
		return res;
	}
	
	private void enterEntryById(String id) {
		ViewEntry en = entries.get(id);
		if (en == null) {
			logger.warning("entry id '" + id + "' is not present");
			return;
		}
		en.enter();
	}

	private void exitEntryById(String id) {
		ViewEntry en = entries.get(id);
		if (en == null) {
			logger.warning("entry id '" + id + "' is not present");
			return;
		}
		en.exit();		
	}
	
	/**
	 * Returns null after logging when the name has no id or no view carries it, and throws when
	 * the match is not a ViewGroup.
	 */
	private ViewGroup findLocationContainer(String location) {
		if (containerView == null) {
			logger.error("root view not set, please call setRootView before");
			return null;
		}
		// getIdentifier returns 0 when no id resource with this name exists in the app package.
		int locationId = context.getResources().getIdentifier(location, "id", context.getPackageName());
		if (locationId == 0) {
			logger.error("failed finding location '" + location + "', identifier does not exist");
			return null;
		}
		
		// Look in the root layout first, then inside the views already added
		View viewLocation = containerView.findViewById(locationId);
		if (viewLocation == null) {
			for(ViewEntry e : entries.values()) {
				viewLocation = e.view.findViewById(locationId);
				if (viewLocation != null) {
					logger.info("found location '" + location + "' in child location '" + e.location + "'");
					break;
				}
			}
		} else logger.info("found location '" + location + "' int root view");
		
		if (viewLocation == null) {
			logger.error("failed finding location '" + location + "' int root view and child locations, identifier not found");
			return null;
		}
		
		if (!(viewLocation instanceof ViewGroup)) {
			logger.error("failed finding location '" + location + "', found a non-ViewGroup instance view");
			throw new RuntimeException("location for ViewManager must inherit from ViewGroups");
		}
		
		return (ViewGroup)viewLocation;
	}

	// Creates an empty ViewGroup of the same class carrying a copy of the source layout params
	private ViewGroup cloneViewGroup(ViewGroup source) {
		try
		{
			ViewGroup res = (ViewGroup) Reflector.createInstance(source.getClass(), new Class<?>[] { Context.class }, new Object[] { source.getContext() });
			ViewGroup.LayoutParams lp = source.getLayoutParams();
			// Layout params of any other type are not copied, so the clone gets no params set
			// here.
			if (lp instanceof RelativeLayout.LayoutParams) {
				res.setLayoutParams(new RelativeLayoutParams(lp));
			} else if (lp instanceof FrameLayout.LayoutParams) {
				res.setLayoutParams(new FrameLayoutParams(lp));
			} else if (lp instanceof LinearLayout.LayoutParams) {
				res.setLayoutParams(new LinearLayoutParams(lp));
			}
			return res;
		}
		catch (Exception ex)
		{
			logger.error("failed creating instance of class '" + source.getClass() + "' using 1-parameter constructor");
			throw new RuntimeException("failed creating instance of class '" + source.getClass() + "' using 1-parameter constructor");
		}
	}

	/**
	 * An unknown location still creates an entry, but an unbased one with null parent and
	 * container. checkRepase then lets this view's children serve as locations for entries still
	 * waiting.
	 */
	@Override
	public IViewManager addViewById(String id, View view, String location, String animation) {
		logger.info("adding view with id '" + id + "' location '" + location + "' animation '" + animation + "'");
		
		ViewGroup locContainer = findLocationContainer(location);
		if (locContainer == null) logger.warning("location '" + location + "' not found yet");
		
		ViewGroup parent = null;
		ViewGroup container = null;
		
		if (locContainer != null) {
			container = cloneViewGroup(locContainer);
			parent = (ViewGroup)locContainer.getParent();
		}
		
		ViewEntry ve = new ViewEntry(parent, container, view,
			animationProvider.getAnimation(animation, location),
			animationProvider.getReverseAnimation(animation, location),
			viewAnimator, location);
		addEntryById(id, ve);
		checkRepase(ve);
		return this;
	}

	/**
	 * For example, if "menu" was added for a location that does not exist yet, adding a view that
	 * contains that id gives "menu" a cloned container and its parent.
	 */
	private void checkRepase(ViewEntry justAdded) {
		if (!justAdded.isBased()) return;
		
		// A newly placed view may contain locations that pending entries are waiting for
		for(ViewEntry ve : entries.values()) {
			if (ve.isBased()) continue;
			
			logger.info("checking entry for location '" + ve.location + "' to rebase");
			ViewGroup locContainer = findLocationContainer(ve.location);
			if (locContainer != null) {
				logger.info("rebasing using newly added location '" + ve.location + "'");
				ViewGroup c = cloneViewGroup(locContainer);
				ve.rebase((ViewGroup)locContainer.getParent(), c);
			}
		}
	}
	
	/**
	 * The view is read before removal because an unbased entry is disposed immediately, which
	 * nulls its view. out[0] is set only when the id existed and out has at least one slot.
	 */
	@Override
	public IViewManager removeViewByid(String id, View[] out) {
		logger.info("removing view with id '" + id + "'");
		ViewEntry pending = entries.get(id);
		View removed = pending != null ? pending.view : null;
		ViewEntry ve = removeEntryById(id);
		if (ve != null && out != null && out.length > 0) {
			out[0] = removed;
		}
		return this;
	}

	@Override
	public IViewManager enterViewById(String id) {
		logger.info("entering view with id '" + id + "'");
		enterEntryById(id);
		return this;
	}

	@Override
	public IViewManager exitViewById(String id) {
		logger.info("exiting view with id '" + id + "'");
		exitEntryById(id);
		return this;
	}
}
