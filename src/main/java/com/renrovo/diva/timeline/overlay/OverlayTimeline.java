/*
 * Shows the main timeline overlay: it inflates the layout against the shared aggregate view model
 * and then sets up the scrollable seekbar inside it. createView() searches the inflated tree for
 * the first ScrollableSeekbar and gives it a "Main" thumb and a "Tap" thumb from the two drawable
 * ids passed to the constructor, with center zoom on "Main". destroyView() clears all bindings
 * under the view, and the view model is left to its owner when the overlay is disposed.
 */
package com.renrovo.diva.timeline.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.timeline.viewmodels.AggregateViewModel;
import com.renrovo.diva.ui.ScrollableSeekbar;

public class OverlayTimeline implements IOverlay
{
	// //////////////////////////////////////////////////////////////////////////////////////
	// dependencies
	
    private IViewBinder viewBinder;
	private ILogger logger = NullLogger.instance;
    
    // //////////////////////////////////////////////////////////////////////////////////////
	// members
    
    private OverlayTimelineConfig config;
    private AggregateViewModel viewModel;
    private int layoutId;
    /**
     * Drawable id for the "Main" seekbar thumb; seekTapDrawable below is used for the "Tap" thumb.
     */
    private int seekDrawable;
	private int seekTapDrawable;
    private Context context;
    
    // //////////////////////////////////////////////////////////////////////////////////////
   	// constructor

    public OverlayTimeline(final OverlayTimelineConfig config, final Context context, final AggregateViewModel viewModel, final IViewBinder viewBinder, final int layoutId, final int seekDrawable, final int seekTapDrawable)
	{
	    this.viewBinder = viewBinder;
	    this.layoutId = layoutId;
	    this.context = context;
	    this.config = config;
	    this.viewModel = viewModel;
	    this.seekDrawable = seekDrawable;
	    this.seekTapDrawable = seekTapDrawable;
	}

    // //////////////////////////////////////////////////////////////////////////////////////
   	// private
    
    private ScrollableSeekbar findScrollableSeekbar(final View rootView)
 	{
 	    // A depth-first search in child order that returns the first seekbar found, which may be
 	    // the root itself.
 	    if (rootView instanceof ScrollableSeekbar)
 	        return (ScrollableSeekbar)rootView;
 	    
 	    if (rootView instanceof ViewGroup)
 	    {
 	        ViewGroup grp = (ViewGroup)rootView;
 	        for(int i = 0; i < grp.getChildCount(); i++)
 	        {
 	            ScrollableSeekbar ret = findScrollableSeekbar(grp.getChildAt(i));
 	            if (ret != null)
 	                return ret;
 	        }
 	    }
 	
 	    // Null means the layout has no seekbar, and createView() then skips thumb setup.
 	    return null;
 	}

    // //////////////////////////////////////////////////////////////////////////////////////
   	// interface: IOverlay
    
    public View createView() 
    {
        // Binds the layout to the aggregate view model before the seekbar is configured.
        final View ret = viewBinder.inflate(context, this.viewModel, layoutId, null);
        ScrollableSeekbar sb = findScrollableSeekbar(ret);
        // Thumb and zoom setup happen only when the layout contains a seekbar; otherwise the view
        // is returned as it was inflated.
        if (sb != null)
        {
            sb.setThumb("Main", seekDrawable, true);
            sb.setThumb("Tap", seekTapDrawable, false);
            sb.setCenterZoom("Main", true);
        }
        return ret;
    }

    public void destroyView(final View view) 
    {
        // Clears the bindings of the view and every child so the shared view model no longer
        // drives a discarded view.
        viewBinder.clearBindingForViewAndChildren(view);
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
        // A null logger is ignored; otherwise a logger scoped to this overlay replaces the current
        // one.
        if (logger == null) return;
        
        this.logger = logger.getLogger(this);
    }

    public void dispose() 
    {
        // nothing
    }

	
}
