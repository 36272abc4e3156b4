/*
 * Waits for data approval, then adds the play-by-play entry point to the app. PROVIDES registers
 * the overlay factory with the injector, and the injected fields must be filled before initUI
 * runs. initUI subscribes to approval values from dataApprover. For each true value it puts a menu
 * action item that opens the overlay, then creates the overlay through the overlay manager. The
 * subscription is kept so that dispose can end it.
 */
package com.renrovo.diva.playbyplay.overlay;

import android.content.Context;
import android.content.res.Resources;

import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;

public class ModulePlayByPlay implements IModule {

    // Declare the (constant) unique name of this overlay
    private static final String overlay_name = "overlaypbp";

    @IInjector.Inject
    private IOverlayManager manager;

    @IInjector.Inject
    private IActionItemStore store;

    @IInjector.Inject
    private IOverlayNavigationManager overlayNavigationManager;

    @IInjector.Inject
    private IDataApprover dataApprover;

    @IInjector.Inject
    private ILogger logger;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ModulePlayByPlayConfig config;

    private IDisposable subscription;

    /**
     * Binds the factory interface to OverlayPlayByPlayFactory as a singleton, so one factory
     * instance, with its one view model, serves every overlay it creates.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector ioc) {
        ioc.bind(IOverlayManager.IOverlayFactory.class)
                .to(OverlayPlayByPlayFactory.class).asSingleton();
    }

    @Override
    public void init() {
    }

    /**
     * Returns the value itself as the filter result, so only true values pass.
     */
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean obj) {
            return obj;
        }
    };

    /**
     * Negates the value, so it holds for false; this is the cut-off condition handed to takeUntil.
     */
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean obj) {
            return !obj;
        }
    };

    /**
     * Resource id 0 means no caption and gives "" without a lookup; an id missing from the
     * resources is logged and also gives "", so the result is never null.
     */
    private String safeGetString(int res) {

        String result;

        if (res == 0)
            result = "";
        else
            try {
                result = context.getResources().getString(res);
            } catch (Resources.NotFoundException e) {
                result = "";
                logger.error("resource not found");
            }

        return result;

    }

    @Override
    public void initUI() {

        // The stream is cut with untilIsFalse and filtered with isTrue, so onNext receives only
        // true approval values.
        subscription = Observables.from(dataApprover)
                .takeUntil(untilIsFalse)
                .where(isTrue)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean event) {

                        // The menu item is registered first; then a manager transaction creates
                        // the overlay under overlay_name with the configured location and
                        // animation, and commit applies it.
                        store.put(new OverlayNavigationOpenerActionItem(
                                config.menuActionItemName,
                                safeGetString(config.menuItemCaption),
                                overlay_name, overlayNavigationManager));

                        manager.begin()
                                .create(overlay_name,
                                        new OverlayPlayByPlayConfig(
                                                config.overlayLocation,
                                                config.overlayAnimation))
                                .commit();
                    }

                });

    }

    @Override
    public void dispose() {
        // Null when initUI never ran, so calling dispose before initUI does nothing.
        if (subscription != null)
            subscription.dispose();
    }

}
