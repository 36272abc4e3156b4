/*
 * Passes only the location and animation strings to its base class; the factory lists it as its
 * single supported config.
 */
package com.renrovo.diva.playbyplay.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayPlayByPlayConfig extends OverlayConfigBase {

    public OverlayPlayByPlayConfig(String location, String animation) {
        super(location, animation);
    }
}
