package com.renrovo.diva.title.overlay;

/**
 * Immutable settings for the title module. The constructor takes timelineCollectionName second and
 * matchMode third, an order unlike the field list, so positional arguments must follow the
 * constructor.
 */
public class ModuleTitleConfig {
    public final int layoutResId;
    public final boolean matchMode;
    public final String overlayAnimation;
    public final String overlayLocation;
    public final String size;
    public final String timelineCollectionName;

    public ModuleTitleConfig(int layoutResId, String timelineCollectionName, boolean matchMode, String size, String overlayLocation, String overlayAnimation) {
        this.layoutResId = layoutResId;
        this.matchMode = matchMode;
        this.size = size;
        this.timelineCollectionName = timelineCollectionName;
        this.overlayAnimation = overlayAnimation;
        this.overlayLocation = overlayLocation;
    }
}
