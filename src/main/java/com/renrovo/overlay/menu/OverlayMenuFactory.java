/*
 * Builds menu overlays for the overlay manager. For each OverlayMenuConfig it creates a fresh
 * MenuViewModel filtered by the config's pattern. It wraps that view model, with the injected view
 * binder and context, in an OverlayMenu.
 */
package com.renrovo.overlay.menu;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.ioc.IInjector;

import java.util.ArrayList;
import java.util.List;

public class OverlayMenuFactory implements IOverlayManager.IOverlayFactory {

	@IInjector.Inject
	private IActionItemStore store;
	@IInjector.Inject
    private IActionMetadataRegistry metadatas;
	@IInjector.Inject
	private IViewBinder viewBinder;
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	
	@IInjector.Inject
	private ModuleMenuConfig config;

	@Override
	public List<Class<?>> supportedConfigs() {
		List<Class<?>> supported = new ArrayList<Class<?>>();
        // The only config type this factory accepts.
        supported.add(OverlayMenuConfig.class);
		return supported;
	}

	@Override
	public IOverlay createOverlay(String overlayId, OverlayConfigBase overlayConfig) {
		// Any other config type throws IllegalArgumentException.
		if(!(overlayConfig instanceof OverlayMenuConfig))
			throw new IllegalArgumentException("config must be of type OverlayMenuConfig");
        OverlayMenuConfig omc = (OverlayMenuConfig)overlayConfig;
        // Each overlay gets its own view model, which OverlayMenu disposes when it is disposed
        // itself.
        MenuViewModel vm = new MenuViewModel(omc.getActionItemsPattern(), store, eventTracker, metadatas);
        return new OverlayMenu(omc, viewBinder, context, vm);
	}
}
