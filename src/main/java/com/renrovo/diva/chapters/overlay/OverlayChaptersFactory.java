/*
 * Creates chapter overlays for OverlayChaptersConfig, all sharing one lazily built
 * ChaptersViewModel over the injected chapter provider and analytics tracker. Disposing releases
 * that view model and stops another from being built.
 */
package com.renrovo.diva.chapters.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.chapters.viewmodels.ChaptersViewModel;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;

import java.util.ArrayList;
import java.util.List;

public class OverlayChaptersFactory implements IOverlayManager.IOverlayFactory, IDisposable {

	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private IViewBinder viewBinder;
	@IInjector.Inject
	private IChapterItemsProvider itemsProvider;
	@IInjector.Inject
	private ModuleChaptersConfig config;
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	
	private boolean disposed;
	private ChaptersViewModel viewModel;
	
    @Override
	public List<Class<?>> supportedConfigs() {
		List<Class<?>> supported = new ArrayList<Class<?>>();
		supported.add(OverlayChaptersConfig.class);
		return supported;
	}

	private void createViewModel() {
		// Reuses an existing view model; after dispose none is built, so createOverlay then passes
		// a null view model.
		if (disposed || viewModel != null) return;
		viewModel = new ChaptersViewModel(itemsProvider, eventTracker);
	}

	@Override
	public IOverlay createOverlay(String overlayName, OverlayConfigBase config) {
		createViewModel();
		// Uses the module config's layoutId, not anything from the overlay config argument.
		return new OverlayChapters(config, context, viewBinder, viewModel, this.config.layoutId);
	}

	@Override
	public void dispose() {
		// The disposed flag set below keeps createViewModel from rebuilding it.
		if (viewModel != null) {
			viewModel.dispose();
			viewModel = null;
		}
		disposed = true;
	}
}
