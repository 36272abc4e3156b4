/*
 * Shows the title overlay once data approval is known. On UI setup it waits for the first approval
 * value and builds the overlay config from the injected module config. It then creates and shows
 * the overlay in one manager transaction, and pins it on screen.
 */
package com.renrovo.diva.title.overlay;

import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;

@SuppressWarnings("unused")
public class ModuleTitle implements IModule {

    private static final String overlay_name = "title.overlay";

    @IInjector.Inject
    ModuleTitleConfig config;

    @IInjector.Inject
    IDataApprover dataApprover;

    @IInjector.Inject
    IOverlayManager manager;

    @IInjector.Inject
    IScreenManager screenManager;

    /**
     * Binds IOverlayFactory to OverlayTitleFactory as a singleton, so every injection of that
     * interface shares one factory instance and the view model it holds.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayTitleFactory.class).asSingleton();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void init() {
    }

    @Override
    public void initUI() {
        // take(1) means only the first approval value counts. The score variant needs both
        // approval and matchMode: for example, approved true with matchMode false yields a plain
        // title.
        Observables.from(dataApprover)
            .take(1)
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onNext(Boolean dataApproved) {
                    manager
                        .begin()
                        .create(overlay_name, new OverlayTitleConfig(config.overlayLocation, config.overlayAnimation, dataApproved && config.matchMode))
                        .show(overlay_name)
                        .commit();
                    screenManager.pinOverlay(overlay_name);
                }
            });
    }
}
