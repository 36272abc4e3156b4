/*
 * Forwards each call to the root manager as its own begin/commit batch, so begin and commit here
 * do nothing. Names created here are kept in createOverlays, which filters both list() and the
 * root events passed on to this manager's listeners; currentShownOverlay holds the one shown name,
 * with "" meaning none. created() must run after injection to build this state and subscribe to
 * the root, and dispose unsubscribes.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Popover manager "virtualized" over the base overlay manager: overlays are created and shown
 * in the root manager, and only one of them is shown at a time.
 */
public class PopoverManager implements IPopoverManager {

    @IInjector.Inject
    private IOverlayManager rootManager;

    private IOverlayManagerListener rootListener;
    /**
     * An entry leaves only when the root reports the overlay destroyed. Creating a name twice
     * stores it twice, and one destroy event removes only one copy.
     */
    private List<String> createOverlays;
    private List<IOverlayManagerListener> listeners;
    private String currentShownOverlay;

    @Override
    public void addListener(IOverlayManagerListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    @Override
    public IOverlayManager begin() {
        return this;
    }

    @Override
    public void commit() {
    }

    @Override
    public IOverlayManager create(String name, OverlayConfigBase config) {
        createOverlays.add(name);
        // The name is recorded before the root create so the root's onOverlayCreated passes the
        // filter whenever it arrives.
        rootManager.begin().create(name, config).commit();
        return this;
    }

    @IInjector.InjectCompleted
    protected void created() {
        createOverlays = new ArrayList<>();
        listeners = new ArrayList<>();
        currentShownOverlay = "";
        rootListener = new IOverlayManagerListener() {
            @Override
            public void onOverlayCreated(String overlayName) {
                if (createOverlays.contains(overlayName))
                    for (IOverlayManagerListener l : listeners)
                        l.onOverlayCreated(overlayName);
            }

            @Override
            public void onOverlayDestroyed(String overlayName) {
                if (createOverlays.contains(overlayName)) {
                    createOverlays.remove(overlayName);
                    for (IOverlayManagerListener l : listeners)
                        l.onOverlayDestroyed(overlayName);
                }
            }

            @Override
            public void onOverlayHidden(String overlayName) {
                if (createOverlays.contains(overlayName)) {
                    // Hides done on the root directly also clear the shown name here.
                    if (overlayName != null && overlayName.equals(currentShownOverlay))
                        currentShownOverlay = "";
                    for (IOverlayManagerListener l : listeners)
                        l.onOverlayHidden(overlayName);
                }
            }

            @Override
            public void onOverlayShown(String overlayName) {
                // Shows done on the root are forwarded but don't change currentShownOverlay; only
                // show() sets it.
                if (createOverlays.contains(overlayName)) {
                    for (IOverlayManagerListener l : listeners)
                        l.onOverlayShown(overlayName);
                }
            }
        };
        rootManager.addListener(rootListener);
    }

    @Override
    public IOverlayManager destroy(String name) {
        // Names not created here are ignored, so other root overlays can't be destroyed through
        // this manager. The name stays tracked until the root reports the destroy, so the
        // listeners hear of it.
        if (!createOverlays.contains(name))
            return this;
        if (currentShownOverlay.equals(name))
            currentShownOverlay = "";
        rootManager.begin().destroy(name).commit();
        return this;
    }

    @Override
    public void dispose() {
        rootManager.removeListener(rootListener);
    }

    @Override
    public IOverlayManager hide(String name) {
        // Only the currently shown name is hidden. Example: with "a" shown, hide("b") returns
        // without touching the root, even if b was created here and shown on the root directly.
        if (!currentShownOverlay.equals(name))
            return this;
        else
            currentShownOverlay = "";

        rootManager.begin().hide(name).commit();
        return this;
    }

    private Predicate<OverlayInfo> isCreatedFromHere = new Predicate<OverlayInfo>() {
        @Override
        public Boolean invoke(OverlayInfo value) {
            return (value != null && createOverlays.contains(value.name));
        }
    };

    @Override
    public List<OverlayInfo> list() {
        return Iterables.monoFrom(rootManager.list()).where(isCreatedFromHere).toList();
    }

    @Override
    public void removeListener(IOverlayManagerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public IOverlayManager show(String name) {
        // The previous overlay is hidden in its own batch first, even when it has the requested
        // name: show("a") while a is shown hides and then shows a. The name isn't checked against
        // createOverlays.
        if (!currentShownOverlay.equals("")) {
            rootManager.begin().hide(currentShownOverlay).commit();
            currentShownOverlay = "";
        }

        currentShownOverlay = name;
        rootManager.begin().show(name).commit();

        return this;
    }

    @Override
    public void registerOverlayFactories(List<IOverlayFactory> factories) {
        throw new UnsupportedOperationException("factory should be registered in base overlay manager instance");
    }
}
