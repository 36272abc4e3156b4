/*
 * Runs a navigation session over an overlay manager: begin opens it and registers listeners, the
 * navigate methods show or create overlays while closing the other overlays this instance opened
 * at the same location, and close and end take them down again. A map from overlay name to whether
 * this instance created the overlay decides which listed overlays belong to the session, and
 * whether closing one destroys it or only hides it. Each command batches its overlay calls between
 * overlayManager.begin() and commit() and reports opened and closed overlays to the listeners.
 * Commands other than begin are discarded with a log entry unless a session is open, and created()
 * must have run after injection.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Predicate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverlayNavigationManager implements IOverlayNavigationManager {

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    @IInjector.Inject
    private IOverlayManager overlayManager;

    private boolean currentNavigating;
    private List<IOverlayNavigationListener> currentListeners;
    /**
     * Maps a name to true when this instance created the overlay and false when it only showed one
     * that already existed; having a key at all is what makes an overlay part of this session,
     * since isOverlayFromThisInstance tests only key presence.
     */
    private Map<String,Boolean> openedOverlaysCreatedHere;
    private Predicate<OverlayInfo> isOverlayFromThisInstance = new Predicate<OverlayInfo>() {
        @Override
        public Boolean invoke(OverlayInfo value) {
            return openedOverlaysCreatedHere.keySet().contains(value.name);
        }
    };
    private Predicate<OverlayInfo> isOverlayAtLocation(final String location) {
        return new Predicate<OverlayInfo>() {
            @Override
            public Boolean invoke(OverlayInfo value) {
                return value.location.equals(location);
            }
        };
    }
    private Predicate<OverlayInfo> isOverlayWithName(final String overlayName) {
        return new Predicate<OverlayInfo>() {
            @Override
            public Boolean invoke(OverlayInfo value) {
                return value.name.equals(overlayName);
            }
        };
    }

    @Override
    public void begin() {
        begin(null);
    }

    @Override
    public void begin(IOverlayNavigationListener listener) {
        logger.info("opening navigation");

        // A repeated begin keeps the open session, its overlays and its listeners as they are;
        // only the warning is logged and the new listener is added.
        if (currentNavigating)
            logger.warning("already navigating, forced end of previous navigation");

        // add listener if not present in listeners, else do nothing
        if (listener != null && !currentListeners.contains(listener))
            currentListeners.add(listener);

        currentNavigating = true;
    }

    @Override
    public void close(String overlayName) {
        logger.info("closing '" + overlayName + "'");

        if (!currentNavigating) {
            logger.error("navigation not started, close command discarded");
            return;
        }

        overlayManager.begin();

        overlayManager.hide(overlayName);
        // Only an explicit false keeps the overlay alive; a true flag or no entry at all leads to
        // destroy. Example: with {a=false}, close("a") only hides a, while close("b") with no
        // entry hides and destroys b.
        if (!Boolean.FALSE.equals(openedOverlaysCreatedHere.get(overlayName)))
            overlayManager.destroy(overlayName);
        openedOverlaysCreatedHere.remove(overlayName);

        overlayManager.commit();

        for (IOverlayNavigationListener listener : currentListeners)
            listener.onOverlayClosed(overlayName);

        // if no overlay controlled by this navigation manager is still opened
        // then perform a self end command
        if (Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).toList().size() < 1) {
            logger.info("no more overlays opened, performing a self-end command");
            end();
        }
    }

    @IInjector.InjectCompleted
    protected void created() {
        currentListeners = new CopyOnWriteArrayList<>();
        openedOverlaysCreatedHere = new HashMap<>();
    }

    @Override
    public void end() {
        logger.info("closing navigation");

        if (!currentNavigating) {
            logger.warning("not navigating, end discarded");
            return;
        }

        // close previously opened overlays
        overlayManager.begin();

        // The matching overlays are collected into a list before the loop hides them. Here only a
        // true flag destroys: a false flag or a missing entry leaves the overlay hidden but alive.
        for (OverlayInfo cur : Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).toList()) {
            overlayManager.hide(cur.name);
            Boolean created = openedOverlaysCreatedHere.get(cur.name);
            if (created != null && created)
                overlayManager.destroy(cur.name);
            for (IOverlayNavigationListener listener : currentListeners)
                listener.onOverlayClosed(cur.name);

        }
        openedOverlaysCreatedHere.clear();

        // now tell the listeners that we ended
        for (IOverlayNavigationListener listener : currentListeners)
            listener.onEnd();

        // Committing after onEnd means listeners are told of the end before this hide and destroy
        // batch is committed.
        overlayManager.commit();

        // remove listeners
        currentListeners.clear();
        // Listeners are cleared and the flag reset last, so further commands need a new begin, and
        // listeners must be passed to begin again.
        currentNavigating = false;
    }

    @Override
    public boolean isNavigationBegun() {
        return currentNavigating;
    }

    /**
     * Shows an overlay that must already exist in the overlay manager, after closing anything this
     * instance opened at the same location. The target keeps its record if it was created here,
     * otherwise it is recorded as not created here.
     */
    @Override
    public void navigate(String overlayName) {
        logger.info("navigating to '" + overlayName + "'");

        if (!currentNavigating) {
            logger.error("navigation not started, navigate command discarded");
            return;
        }

        // The target must already be listed by the overlay manager; its location selects which of
        // this instance's overlays are closed.
        OverlayInfo overlayInfo = Iterables.monoFrom(overlayManager.list()).where(isOverlayWithName(overlayName)).firstOrDefault();
        if (overlayInfo == null) {
            logger.error("navigation not started, no created overlay exist with name '" + overlayName + "'");
            return;
        }

        overlayManager.begin();

        // close old overlays
        for (OverlayInfo cur : Iterables.monoFrom(overlayManager.list())
                .where(isOverlayFromThisInstance).where(isOverlayAtLocation(overlayInfo.location)).toList()) {
            // The target itself is skipped so it isn't hidden, destroyed or dropped from the map
            // before it is shown again.
            if (cur.name.equals(overlayName))
                continue;
            overlayManager.hide(cur.name);
            Boolean created = openedOverlaysCreatedHere.get(cur.name);
            if (created != null && created)
                overlayManager.destroy(cur.name);
            for (IOverlayNavigationListener listener : currentListeners)
                listener.onOverlayClosed(cur.name);

            openedOverlaysCreatedHere.remove(cur.name);
        }

        // now open current required overlay
        overlayManager.show(overlayName);
        for (IOverlayNavigationListener listener : currentListeners)
            listener.onOverlayOpened(overlayName);
        openedOverlaysCreatedHere.put(overlayName, Boolean.TRUE.equals(openedOverlaysCreatedHere.get(overlayName)));

        overlayManager.commit();

    }

    @Override
    public void navigate(String overlayName, OverlayConfigBase config) {
        logger.info("navigating to '" + overlayName + "'");

        if (!currentNavigating) {
            logger.error("navigation not started, navigate command discarded");
            return;
        }

        overlayManager.begin();

        // close old overlays
        for (OverlayInfo cur : Iterables.monoFrom(overlayManager.list())
                .where(isOverlayFromThisInstance).where(isOverlayAtLocation(config.defaultLocation())).toList()) {
            // Unlike navigate(String), the target name is not skipped: if overlayName is already
            // open here at config.defaultLocation(), it is hidden, and destroyed when created
            // here, before being created again below.
            overlayManager.hide(cur.name);
            Boolean created = openedOverlaysCreatedHere.get(cur.name);
            if (created != null && created)
                overlayManager.destroy(cur.name);
            for (IOverlayNavigationListener listener : currentListeners)
                listener.onOverlayClosed(cur.name);
            openedOverlaysCreatedHere.remove(cur.name);
        }

        // now open the required overlay
        overlayManager.create(overlayName, config);
        overlayManager.show(overlayName);
        for (IOverlayNavigationListener listener : currentListeners)
            listener.onOverlayOpened(overlayName);
        // Stored as true, so close and end will destroy this overlay rather than only hide it.
        openedOverlaysCreatedHere.put(overlayName, true);

        overlayManager.commit();
    }

    @Override
    public void navigateReplace(String newOverlayName, OverlayConfigBase config, String oldOverlayName) {
        logger.info("navigating to '" + newOverlayName + "' replacing old '" + oldOverlayName + "'");

        // Checked here as well, so the config is left untouched when no session is open.
        if (!currentNavigating) {
            logger.error("navigation not started, navigate replace command discarded");
            return;
        }

        // try to get previous illustration location
        OverlayInfo overlayInfo = Iterables.monoFrom(overlayManager.list()).where(isOverlayWithName(oldOverlayName)).firstOrDefault();

        // if previous overlay is found, we override the regular location with it
        if (overlayInfo != null) {
            // When the old overlay is listed, the caller's config is changed in place to take its
            // location and animation, so the location-based close in navigate hides the old
            // overlay if this instance opened it; otherwise config is used as given.
            config.changeDefaultLocation(overlayInfo.location);
            config.changeDefaultAnimation(overlayInfo.animation);
        }

        // do navigate command
        navigate(newOverlayName, config);
    }

}
