/*
 * Declares navigation between overlays by id inside a session opened by begin and closed by end.
 * An optional listener hears each overlay opened or closed and the end of the session, and
 * navigateReplace opens one overlay in place of another.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.OverlayConfigBase;

public interface IOverlayNavigationManager {
    interface IOverlayNavigationListener {
        void onOverlayOpened(String overlayId);
        void onOverlayClosed(String overlayId);
        void onEnd();
    }
    void begin(IOverlayNavigationListener overlayNavigationListener);
    void begin();
    void navigate(String overlayId);
    void navigate(String overlayId, OverlayConfigBase config);
    void navigateReplace(String overlayId, OverlayConfigBase config, String overlayIdToReplace);
    void close(String overlayId);
    void end();
    boolean isNavigationBegun();
}
