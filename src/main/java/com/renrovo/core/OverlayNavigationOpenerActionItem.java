/*
 * Action item that opens one overlay through a navigation session and follows its running state
 * from the session's listener callbacks. run ends any current session, begins a new one with
 * itself as listener and navigates to its overlay; cancel ends the session only when started shows
 * this item began it.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayNavigationManager;

public class OverlayNavigationOpenerActionItem extends ActionItem implements IOverlayNavigationManager.IOverlayNavigationListener {

    private IOverlayNavigationManager navigationManager;
    private String overlayName;
    private boolean started;

    public OverlayNavigationOpenerActionItem(String id, String title, String overlayName, IOverlayNavigationManager navigationManager) {
        super(id, title);
        this.overlayName = overlayName;
        this.navigationManager = navigationManager;
    }

    @Override
    public void cancel() {
        this.setRunning(false);
        if (!started)
            return;
        navigationManager.end();
        started = false;
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void onEnd() {
        started = false;
    }

    @Override
    public void onOverlayClosed(String overlayName) {
        if (overlayName.equals(this.overlayName))
            setRunning(false);
    }

    @Override
    public void onOverlayOpened(String overlayName) {
        if (overlayName.equals(this.overlayName))
            setRunning(true);
    }

    @Override
    public void run() {
        this.setRunning(true);      // set running immediatly
        navigationManager.end();    // to be sure
        // started is set only after the end() above, since that end may reach this item's onEnd
        // from an earlier run and clear the flag.
        started = true;
        navigationManager.begin(this);
        navigationManager.navigate(this.overlayName);
    }
}
