/*
 * Immutable values shared by every video list overlay of the module, set once through the
 * constructor. ModuleTdmfVideoList reads the action item prefix, location and animation, while
 * OverlayTdmfVideoList reads the layout, polling, image and URL values and picks one of the two
 * commands per entry.
 */
package com.renrovo.diva.tdmfvideolist.overlay;

import com.renrovo.diva.binding.interfaces.ICommand;

public class ModuleTdmfVideoListConfig {

    public final String baseUrl;
    public final int layoutResId;
    /**
     * Passed to the view model as the poll interval together with TimeUnit.MILLISECONDS.
     */
    public final int pollMilliseconds;
    public final String imageTag;
    public final String imageSizeIdentifier;
    public final String actionItemsPrefix;
    public final String overlayLocation;
    public final String overlayAnimation;
    public final ICommand modalCommand;
    public final ICommand switchCommand;

    /**
     * Parameter order differs from field order, with layoutResId before baseUrl and
     * pollMilliseconds after the image values, so callers must follow this order.
     */
    public ModuleTdmfVideoListConfig(int layoutResId, String baseUrl, String imageTag, String imageSizeIdentifier,
                                       int pollMilliseconds, String actionItemsPrefix, String overlayLocation,
                                       String overlayAnimation, ICommand modalCommand, ICommand switchCommand) {
        this.layoutResId = layoutResId;
        this.baseUrl = baseUrl;
        this.pollMilliseconds = pollMilliseconds;
        this.imageTag = imageTag;
        this.imageSizeIdentifier = imageSizeIdentifier;
        this.actionItemsPrefix = actionItemsPrefix;
        this.overlayLocation = overlayLocation;
        this.overlayAnimation = overlayAnimation;
        this.modalCommand = modalCommand;
        this.switchCommand = switchCommand;
    }
}
