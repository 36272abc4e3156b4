/*
 * Wraps one title overlay built by the factory. It keeps the config, context, shared view model
 * and layout id it is given. When asked for a view, it inflates the layout and binds it to that
 * view model, and it clears those bindings when the view is destroyed.
 */
package com.renrovo.diva.title.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.ViewModel;

public class OverlayTitle implements IOverlay {

    private OverlayConfigBase config;
    private Context context;
    private ILogger logger = NullLogger.instance;
    private int layoutId;
    private IViewBinder viewBinder;
    private ViewModel viewModel;

    public OverlayTitle(OverlayConfigBase config, IViewBinder viewBinder, Context context, ViewModel viewModel, int layoutId) {
        this.config = config;
        this.viewBinder = viewBinder;
        this.context = context;
        this.viewModel = viewModel;
        this.layoutId = layoutId;
    }

    /* IOverlay Members */
    @Override
    public View createView() {
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(View view) {
        // Pairs with createView: the bindings set up by inflate are cleared for this view and
        // every child.
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public void dispose() {
    }

    @Override
    public OverlayConfigBase getConfig() {
        return this.config;
    }

    @Override
    public void init() {
    }

    @Override
    public void setLogger(ILogger logger) {
        // A null logger keeps the current one, NullLogger by default; otherwise the overlay takes
        // a logger derived for itself via getLogger(this).
        if (logger == null)
            return;

        this.logger = logger.getLogger(this);
    }
}
