/*
 * Config for the legend overlay, passing its key and name to the base overlay config.
 */
package com.renrovo.diva.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayLegendaConfig extends OverlayConfigBase 
{
	public OverlayLegendaConfig(final String key, final String name)
    {
	    super(key, name);
    }

}
