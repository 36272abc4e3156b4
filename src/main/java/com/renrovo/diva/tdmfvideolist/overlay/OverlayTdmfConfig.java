/*
 * Per-overlay configuration: location and animation go to OverlayConfigBase, while the entry's
 * URL, caption, behavior and feed format are kept as immutable fields for OverlayTdmfVideoList to
 * read.
 */
package com.renrovo.diva.tdmfvideolist.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayTdmfConfig extends OverlayConfigBase
{
    public final String url;
    public final String caption;
    public final String behavior;
    public final String feedFormat;
    
    public OverlayTdmfConfig(String location, String animation, String url, String caption, String behavior, String feedFormat) {
        super(location, animation);
        this.url = url;
        this.behavior = behavior;
        this.caption = caption;
        this.feedFormat = feedFormat;
    }
}
