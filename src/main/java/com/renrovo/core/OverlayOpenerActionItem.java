/*
 * Action item that shows and hides one named overlay directly on an overlay manager and mirrors
 * that overlay's visibility into its running state. It subscribes to the manager in the
 * constructor and unsubscribes in dispose, so shows and hides of the same name made elsewhere also
 * change running until it is disposed.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayManager;

public class OverlayOpenerActionItem extends ActionItem implements IOverlayManager.IOverlayManagerListener {

    private IOverlayManager overlayManager;
    private String overlayName;

    public OverlayOpenerActionItem(String id, String title, String overlayName, IOverlayManager overlayManager) {
        super(id, title);
        this.overlayName = overlayName;
        this.overlayManager = overlayManager;
        this.overlayManager.addListener(this);
    }

    @Override
    public void cancel() {
        this.setRunning(false);
        // Running drops at once; the hide goes out as its own begin/commit batch and
        // onOverlayHidden then confirms it.
        this.overlayManager.begin().hide(this.overlayName).commit();
    }

    @Override
    public void dispose() {
        super.dispose();
        overlayManager.removeListener(this);
    }

    @Override
    public void onOverlayCreated(String overlayName) {

    }

    @Override
    public void onOverlayDestroyed(String overlayName) {

    }

    @Override
    public void onOverlayHidden(String overlayName) {
        if (overlayName.equals(this.overlayName))
            setRunning(false);
    }

    @Override
    public void onOverlayShown(String overlayName) {
        if (overlayName.equals(this.overlayName))
            setRunning(true);
    }

    @Override
    public void run() {
        this.setRunning(true);
        this.overlayManager.begin().show(this.overlayName).commit();
    }
}
