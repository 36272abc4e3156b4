/*
 * One overlay that shows the shared play-by-play view model: createView inflates the configured
 * layout bound to that view model, and destroyView clears the bindings of the view and its
 * children. init and dispose do nothing, since the factory owns the view model.
 */
package com.renrovo.diva.playbyplay.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.playbyplay.viewmodels.PlayByPlayViewModel;

public class OverlayPlayByPlay implements IOverlay {

    private IViewBinder viewBinder;
    private OverlayConfigBase config;
    private PlayByPlayViewModel viewModel;
    private Context context;
    private int layoutId;

    /**
     * Starts as a no-op logger, so the field is never null; setLogger leaves it unchanged when
     * given null.
     */
    private ILogger logger = NullLogger.instance;

    public OverlayPlayByPlay(OverlayConfigBase config, IViewBinder viewBinder,
            Context context, PlayByPlayViewModel viewModel, int layoutId) {
        this.viewModel = viewModel;
        this.config = config;
        this.viewBinder = viewBinder;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public OverlayConfigBase getConfig() {
        return config;
    }

    @Override
    public void setLogger(ILogger logger) {
        if (logger == null)
            return;
        else
            this.logger = logger.getLogger(this);
    }

    @Override
    public void init() {
    }

    @Override
    public View createView() {
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(View view) {
        // Should receive the view returned by createView, so that its bindings to the shared view
        // model are released.
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public void dispose() {
    }

}
