/*
 * Builds the timeline-related overlays for the overlay manager from their config objects. The
 * fields are filled by injection before use. supportedConfigs advertises the four config classes.
 * createOverlay picks the overlay class from the runtime type of the config and hands each overlay
 * the shared context, the view binder and a layout id taken from ModuleTimelineConfig.
 */
package com.renrovo.diva.timeline.overlay;

import android.content.Context;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.ioc.IInjector;

import java.util.ArrayList;
import java.util.List;

public class OverlayTimelineFactory implements IOverlayManager.IOverlayFactory {

	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private ModuleTimelineConfig config;
	
	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Inject
	private IModuleTimelineViewModelsLocator viewModelsLocator;

	/**
	 * Hook run once injection has filled the fields above; it does nothing here.
	 */
	@IInjector.InjectCompleted
	@SuppressWarnings({ "unused", "EmptyMethod" })
	protected void created() {}

	@Override
	public List<Class<?>> supportedConfigs() {
		// A new list is built on every call, so callers may change it without affecting the
		// factory.
		List<Class<?>> list = new ArrayList<>();
		list.add(OverlayTimelineConfig.class);
		list.add(OverlayLegendaConfig.class);
		list.add(OverlayThumbnailsConfig.class);
		list.add(OverlayZoomConfig.class);
		return list;
	}

	@Override
	public IOverlay createOverlay(String name, OverlayConfigBase overlayConfigBase) {
		// Stays null when the config is none of the four supported types, so the caller gets null
		// back.
		IOverlay temp = null;
		
		if (overlayConfigBase instanceof OverlayTimelineConfig) {
			OverlayTimelineConfig overlayConfig = (OverlayTimelineConfig)overlayConfigBase;
			temp = new OverlayTimeline(overlayConfig, context, viewModelsLocator.getViewModel(), viewBinder, config.layoutTimeline, config.seekDrawable, config.areaDrawable);
		}
		else if (overlayConfigBase instanceof OverlayLegendaConfig) {
			// The legend overlay is the only one built without the aggregate view model.
			temp = new OverlayLegenda((OverlayLegendaConfig)overlayConfigBase, context, viewBinder, config.layoutLegenda);
		}
		else if (overlayConfigBase instanceof OverlayThumbnailsConfig) {
			OverlayThumbnailsConfig overlayConfig = (OverlayThumbnailsConfig)overlayConfigBase;
			temp = new OverlayThumbnails(overlayConfig, context, viewModelsLocator.getViewModel(), viewBinder, config.layoutThumbnails);
		}
		else if (overlayConfigBase instanceof OverlayZoomConfig) {
			OverlayZoomConfig overlayConfig = (OverlayZoomConfig)overlayConfigBase;
			temp = new OverlayZoom(overlayConfig, context, viewModelsLocator.getViewModel(), viewBinder, config.layoutZoom);
		}
		
		return temp;
	}

}
