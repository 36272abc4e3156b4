/*
 * Shows the thumbnails overlay by inflating its layout against the shared aggregate view model
 * passed in at construction. createView() binds the layout to that model, and destroyView() clears
 * the bindings of the view and all its children so a discarded view stops reacting to model
 * changes. The view model is not owned here, and dispose() leaves it alone.
 */
package com.renrovo.diva.timeline.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.timeline.viewmodels.AggregateViewModel;

public class OverlayThumbnails implements IOverlay
{
	// //////////////////////////////////////////////////////////////////////////////////////
	// dependencies
	
    private IViewBinder viewBinder;
    private ILogger logger = NullLogger.instance;
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// members
	
	private OverlayThumbnailsConfig config;
	private AggregateViewModel viewModel;
	private int layoutId;
	private Context context;
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// constructor
	
	public OverlayThumbnails(final OverlayThumbnailsConfig config, final Context context, final AggregateViewModel viewModel, final IViewBinder viewBinder,final int layoutId)
    {
	    this.viewBinder = viewBinder;
	    this.layoutId = layoutId;
	    this.context = context;
	    this.config = config;
	    this.viewModel = viewModel;
    }
	
	// //////////////////////////////////////////////////////////////////////////////////////
	// interface: IOverlay
	
	public View createView() {
        // Binding to the aggregate lets the layout reach the thumbnails child view model through
        // it.
        return viewBinder.inflate(context, this.viewModel, layoutId, null);
    }

    public void destroyView(View view) {
        // Bindings must be cleared here because the long-lived view model would otherwise keep
        // updating a removed view.
        viewBinder.clearBindingForViewAndChildren(view);
    }

    public void init() {
        // nothing 
    }

    public OverlayConfigBase getConfig() {
        return config;
    }

    public void setLogger(ILogger logger) 
    {
        // A null logger is ignored; otherwise a logger scoped to this overlay replaces the current
        // one.
        if (logger == null) return;
        
        this.logger = logger.getLogger(this);
    }

    public void dispose() {
        // nothing 
    }
	
}
