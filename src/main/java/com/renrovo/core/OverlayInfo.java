/*
 * Record that OverlayManager keeps for each created overlay: its name, placement and animation,
 * the overlay object and its view, plus a visibility flag changed by show and hide processing.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.core.interfaces.IOverlay;

public class OverlayInfo {
    public final String name;
    public final String animation;
    public final String location;
    public final IOverlay instance;
    public final View instanceView;
    public boolean visible;

    public OverlayInfo(
            String name,
            String location,
            String animation,
            IOverlay instance,
            View instanceView) {
        this.name = name;
        this.location = location;
        this.animation = animation;
        this.instance = instance;
        this.instanceView = instanceView;
    }
}
