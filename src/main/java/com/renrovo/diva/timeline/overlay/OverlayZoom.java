/*
 * Zoom overlay that inflates its layout against the shared aggregate view model and removes the
 * bindings again when the view is torn down. createView and destroyView bracket the lifetime of
 * each view, while init and dispose hold no work. The config is kept only so the manager can read
 * it back.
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

public class OverlayZoom implements IOverlay {

    private ILogger logger = NullLogger.instance;

    @Override
    public void setLogger(ILogger value) {
        // A null logger is ignored, leaving the previous logger in place, which starts as the
        // no-op NullLogger.
        if(value == null) return;
        this.logger = value.getLogger(this);
    }

    private OverlayZoomConfig config;
	private Context context;
	private int layoutId;
	private IViewBinder viewBinder;
    private AggregateViewModel viewModel;
	
	public OverlayZoom(OverlayZoomConfig config, Context context, AggregateViewModel vm, IViewBinder viewBinder, int layoutId) {
		this.viewBinder = viewBinder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
        this.viewModel = vm;
	}	

	@Override
	public void init() {}

	@Override
	public View createView() {
        // Hands the aggregate view model to the binder together with the layout id chosen by the
        // factory.
        return viewBinder.inflate(this.context, viewModel, layoutId, null);
	}

	@Override
	public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public void dispose() {}

}
