/*
 * Config for the thumbnails overlay, passing its key and name to the base overlay config.
 */
package com.renrovo.diva.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayThumbnailsConfig extends OverlayConfigBase 
{
    public OverlayThumbnailsConfig(final String key, String name)
    {
	    super(key, name);
    }
}
