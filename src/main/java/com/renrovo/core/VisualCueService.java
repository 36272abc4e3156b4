/*
 * Shows and hides one overlay view, inflated from config.visualCueLayoutId, on top of rootView.
 * Both requests run through UiThreadScheduler.instance, and current is touched only inside those
 * runnables. Because current marks the shown view, a repeated show or hide does nothing.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

public class VisualCueService implements IVisualCueService, IDisposable {
	
	@IInjector.Inject private Context context;
	@IInjector.Inject private ViewGroup rootView;
	@IInjector.Inject private IViewBinder viewBinder;
	@IInjector.Inject private Activity activity;
	@IInjector.Inject private ModuleDivaConfig config;

	private View current;
			
	@IInjector.InjectCompleted protected void created() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void showCue() {
		UiThreadScheduler.instance.schedule(new Runnable() {       
			@Override
			public void run() {
				createLoader();
			} });
	}

	@Override
	public void hideCue() {
		UiThreadScheduler.instance.schedule(new Runnable() {       
			@Override
			public void run() {
				destroyLoader();
			} });
	}

	private void createLoader() {
		if (current != null) return;
		// The view is inflated with a new empty Object as its binding source and then brought to
		// the front so it covers the other children.
		current = viewBinder.<View>inflate(context, new Object(), config.visualCueLayoutId, null);
		rootView.addView(current);
		current.bringToFront();
	}

	private void destroyLoader() {
		if (current == null) return;
		rootView.removeView(current);
		// Drops the bindings made for the removed view and its children before forgetting it.
		viewBinder.clearBindingForViewAndChildren(current);
		current = null;
	}
}
