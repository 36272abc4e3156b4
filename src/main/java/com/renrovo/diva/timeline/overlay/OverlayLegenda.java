/*
 * Shows the legend overlay as a plain inflated layout with no data behind it. createView() binds
 * the layout to a fresh empty object, and the other overlay methods do nothing, apart from
 * getConfig() returning the config and setLogger() swapping the logger.
 */
package com.renrovo.diva.timeline.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;

public class OverlayLegenda implements IOverlay
{
	// //////////////////////////////////////////////////////////////////////////////////////
	// dependencies
	
    private IViewBinder viewBinder;
	private ILogger logger = NullLogger.instance;
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// members
	
	private OverlayLegendaConfig config;
	private int layoutId;
	private Context context;
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// constructor
	
	public OverlayLegenda(final OverlayLegendaConfig config, final Context context, final IViewBinder viewBinder, final int layoutId)
    {
	    this.viewBinder = viewBinder;
	    this.layoutId = layoutId;
	    this.context = context;
	    this.config = config;
    }
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// interface: IOverlay
	
	public View createView() 
    {
        // The layout is bound to a new empty object, so it can only show static content.
        return viewBinder.inflate(context, new Object(), layoutId, null);
    }

    public void destroyView(final View view) 
    {
        // nothing 
    }

    public void init() 
    {
        // nothing 
    }

    public OverlayConfigBase getConfig() 
    {
        return config;
    }

    public void setLogger(final ILogger logger) 
    {
        // A null logger is ignored, keeping the current one; otherwise a logger scoped to this
        // overlay is taken.
        if (logger == null) return;
        
        this.logger = logger.getLogger(this);
    }

    public void dispose() 
    {
        // nothing 
    }

}
