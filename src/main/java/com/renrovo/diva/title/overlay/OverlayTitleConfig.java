/*
 * Overlay config that passes location and animation to the base class and adds titleWithScore,
 * which decides whether the factory attaches a score view model.
 */
package com.renrovo.diva.title.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayTitleConfig extends OverlayConfigBase {

    public final boolean titleWithScore;

    public OverlayTitleConfig(String location, String animation, boolean titleWithScore) {
        super(location, animation);
        this.titleWithScore = titleWithScore;
    }

}
