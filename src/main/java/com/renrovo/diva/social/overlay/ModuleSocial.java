/*
 * Registers the social overlay feature. PROVIDES binds OverlaySocialFactory as the singleton
 * overlay factory, and created pulls the "social" settings section once injection completes.
 * initUI then adds a menu item that opens the overlay and creates the overlay named
 * "overlaysocial" through the overlay manager. initUI needs created to have run first, because it
 * reads the caption from those settings.
 */
package com.renrovo.diva.social.overlay;

import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.settings.ISettingsProvider;

public class ModuleSocial implements IModule {

	
	private static final String overlay_name = "overlaysocial";	

	@IInjector.Inject
	private IOverlayManager manager;
	@IInjector.Inject
	private ISettingsProvider settings;
	@IInjector.Inject
	private IOverlayNavigationManager overlayNavigationManager;
	@IInjector.Inject
	private ModuleSocialConfig config;
	@IInjector.Inject
	private IActionItemStore store;
		
	private ModuleSocialSettings moduleSocialSettings;
	
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlaySocialFactory.class).asSingleton();
	}
	
	@IInjector.InjectCompleted
	protected void created() {		
		moduleSocialSettings = settings.pull(ModuleSocialSettings.class);
	}
	
	@Override
	public void init() {	
	}
	
	@Override
	public void initUI() {
		// The item uses overlay_name, so opening it navigates to the same overlay that is created
		// below.
		OverlayNavigationOpenerActionItem item = new OverlayNavigationOpenerActionItem( 
				config.menuActionItemName, moduleSocialSettings.caption, overlay_name, overlayNavigationManager ) ;
		store.put(item);
		
		OverlaySocialConfig overlayConfig = new OverlaySocialConfig(config.overlayLocation, config.overlayAnimation);
		manager.begin()
		.create(overlay_name, overlayConfig)
		.commit();
	}
	
	@Override
	public void dispose() {
		
	}

}
