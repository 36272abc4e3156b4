/*
 * Overlay that inflates the configured layout bound to the shared ChaptersViewModel and clears
 * those bindings when its view is destroyed. It owns no resources, so init and dispose do nothing,
 * and the view model is released by the factory that created it.
 */
package com.renrovo.diva.chapters.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.chapters.viewmodels.ChaptersViewModel;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.ViewModel;

public class OverlayChapters extends ViewModel implements IOverlay {

	private OverlayConfigBase config;
	private Context context;
	private int layoutId;
	private IViewBinder viewBinder;
	private ChaptersViewModel viewModel;
	private ILogger logger = NullLogger.instance;

	public OverlayChapters(OverlayConfigBase config, Context context, IViewBinder viewBinder, ChaptersViewModel viewModel, int layoutId) {
		this.config = config;
		this.context = context;
		this.layoutId = layoutId;
		this.viewModel = viewModel;
		this.viewBinder = viewBinder;
	}
	
	@Override
	public View createView() {
		// Inflates with a null parent argument.
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}

	@Override
	public void destroyView(View view) {
		viewBinder.clearBindingForViewAndChildren(view);
	}

	@Override
	public void dispose() {
		// rien à faire
	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public void init() {
		//ignored
	}

	@Override
	public void setLogger(ILogger logger) {
		// A null logger keeps the current one; otherwise a logger scoped to this overlay replaces
		// it.
		if (logger == null) return;
		this.logger = logger.getLogger(this);
	}

}
