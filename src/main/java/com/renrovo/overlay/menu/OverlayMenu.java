/*
 * A menu overlay that inflates its layout bound to a MenuViewModel and unbinds the view on
 * destroy. Disposing it disposes the view model and drops its references.
 */
package com.renrovo.overlay.menu;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;

public class OverlayMenu implements IOverlay {

	private OverlayMenuConfig config;
    private MenuViewModel viewModel;
    private IViewBinder viewBinder;
    private Context context;

    private boolean disposed;

    public OverlayMenu(OverlayMenuConfig config, IViewBinder viewBinder, Context context, MenuViewModel vm) {
		this.config = config;
        this.viewModel = vm;
        this.viewBinder = viewBinder;
        this.context = context;
	}

	@Override
	public View createView() {
        // Inflates the config's layout id with the view model as binding source.
        return viewBinder.inflate(context, viewModel, config.getLayoutId(), null);
	}

	@Override
	public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
	}

	@Override
	public void dispose() {
		// The flag keeps repeated calls from reaching viewModel, which is null after the first
		// dispose.
		if(disposed)
			return;
		
		disposed = true;

        viewModel.dispose();
        viewModel = null;
        viewBinder = null;
        context = null;
	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void setLogger(ILogger logger) {
		
	}

}
