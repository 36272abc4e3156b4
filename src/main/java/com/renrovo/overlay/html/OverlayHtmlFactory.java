/*
 * Creates HTML overlays from OverlayHtmlConfig. It rejects any other config type with
 * IllegalArgumentException, which matches supportedConfigs listing only that class. From the
 * config's track id it builds an HtmlItem stream from the data manager's current overlay. A new
 * HtmlViewModel is built from that stream and the injected services. The result is wrapped in an
 * OverlayHtml with the layout id from the module config.
 */
package com.renrovo.overlay.html;

import android.content.Context;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Observable;
import com.renrovo.diva.reactive.Observables;

import java.util.ArrayList;
import java.util.List;

public class OverlayHtmlFactory implements IOverlayManager.IOverlayFactory {

	@IInjector.Inject
	private Context context;
	
	@IInjector.Inject
	private IOverlayDataManager overlayDataManager;
	
	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Inject
	private ModuleHtmlConfig config;
	
	@IInjector.Inject
	private IHtmlCommandInterpreter commandInterpreter;
	
	@IInjector.Inject 
	private IOverlayNavigationManager navigationManager;
	
	@IInjector.Inject
	private IHtmlContentFormatter contentFormatter;
	
	@Override
	public IOverlay createOverlay(String name, OverlayConfigBase baseConfig) {
		if(!(baseConfig instanceof OverlayHtmlConfig))
			throw new IllegalArgumentException("config must be of type OverlayHtmlConfig");
		
		OverlayHtmlConfig htmlConfig = (OverlayHtmlConfig) baseConfig;
		
		// Each overlay value goes to an OverlayEntry, then a PngEntry, then an HtmlItem.
		// distinctUntilChanged drops an item equal to the one before it, so the view model does
		// not fetch the same page twice in a row.
		Observable htmlItems = Observables.from(overlayDataManager.currentOverlayForTrackId(htmlConfig.getTrackId()))
				.select(overlayDataManager.getOverlayEntryFromOverlayDataSelector())
				.select(overlayDataManager.getPngEntryFromOverlayEntrySelector())
				.select(overlayDataManager.getHtmlItemFromPngEntrySelector())
				.distinctUntilChanged();

		return new OverlayHtml(htmlConfig, viewBinder, context, new HtmlViewModel(
				context, 
				navigationManager, 
				commandInterpreter,
				contentFormatter,
				new HttpTextProvider(), 
				htmlItems,
				name,
				htmlConfig.getInitialPngEntry()), config.getLayoutId());
	}

	@Override
	public List<Class<?>> supportedConfigs() {
		ArrayList<Class<?>> list = new ArrayList<Class<?>>();
		list.add(OverlayHtmlConfig.class);
		return list;
	}

}
