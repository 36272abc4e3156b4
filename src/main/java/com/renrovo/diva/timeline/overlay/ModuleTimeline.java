/*
 * Registers the timeline module with the injector and builds its overlays once the UI is ready.
 * PROVIDES binds the view model locator and the timeline overlay factory as singletons. The
 * injector then fills config and the three managers, which initUI needs. initUI creates the
 * legend, zoom and thumbnails popovers and the timeline overlay, each only when its layout id is
 * non-zero, and only the timeline overlay is shown as it is created.
 */
package com.renrovo.diva.timeline.overlay;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.diva.ioc.IInjector;

public class ModuleTimeline implements IModule {

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(IModuleTimelineViewModelsLocator.class).to(ModuleTimelineViewModelsLocator.class).asSingleton();
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayTimelineFactory.class).asSingleton();
    }

    @IInjector.InjectCompleted
    protected void created() {
    }

    @Override
    public void init() {
    }

    @Override
    public void initUI() {

        if (config.layoutLegenda != 0){
            // Each popover is built in its own begin, create, commit transaction and is not shown
            // here.
            popoverManager.begin().
                    create(config.legendaOverlayName, new OverlayLegendaConfig(config.legendaLocation, config.legendaAnimation)).
                    commit();
        }

        if (config.layoutZoom != 0) {
            popoverManager.begin().
                    create(config.zoomOverlayName, new OverlayZoomConfig(config.zoomLocation, config.zoomAnimation)).
                    commit();
        }

        if (config.layoutThumbnails != 0) {
            popoverManager.begin().
                    create(config.thumbnailsOverlayName, new OverlayThumbnailsConfig(config.thumbnailsLocation, config.thumbnailsAnimation)).
                    commit();
        }

        if (config.layoutTimeline != 0) {
            // Creates the timeline overlay and shows it in the same transaction.
            overlayManager.begin().
                    create(config.timelineOverlayName, new OverlayTimelineConfig(config.timelineLocation, config.timelineAnimation)).
                    show(config.timelineOverlayName).
                    commit();                    
        }
        
        screenManager.pinOverlay(config.timelineOverlayName);
    }

    @Override
    public void dispose() {

    }

    /**
     * Filled by injection; initUI reads every one of these fields, so it must run after injection
     * has completed.
     */
    @IInjector.Inject
    private ModuleTimelineConfig config;
    @IInjector.Inject
    private IScreenManager screenManager;
    @IInjector.Inject
    private IPopoverManager popoverManager;
    @IInjector.Inject
    private IOverlayManager overlayManager;
}
