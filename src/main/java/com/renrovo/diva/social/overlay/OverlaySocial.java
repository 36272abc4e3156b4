/*
 * Shows the social posts. createView inflates the configured layout through the view binder, using
 * the shared view model as the binding source, and destroyView clears the bindings on that view
 * tree. The factory owns the view model, so dispose only drops this overlay's reference and does
 * not dispose the model.
 */
package com.renrovo.diva.social.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.social.viewmodels.SocialPostsViewModel;

public class OverlaySocial  implements IOverlay {
	
	private SocialPostsViewModel viewModel;
	private OverlaySocialConfig config;
	private Context context;
	private int layoutId;
	private IViewBinder viewBinder;
	private ILogger logger = NullLogger.instance;

	public OverlaySocial(SocialPostsViewModel viewModel, IViewBinder viewBinder, OverlaySocialConfig config, Context context, int layoutId) {
		this.viewModel = viewModel;
		this.config = config;
		this.layoutId = layoutId;
		this.context = context; 
		this.viewBinder = viewBinder;
	}

	@Override
	public View createView() {		
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}
	
	@Override
	public void init() { }

	@Override
	public void setLogger(ILogger logger) {
		// Replaces the NullLogger default with a logger derived for this instance.
		this.logger = logger.getLogger(this);
	}

	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}
	
	@Override
	public void destroyView(View view) {
		viewBinder.clearBindingForViewAndChildren(view);
	}
	
	@Override
	public void dispose() {
		viewModel = null;	
	}
}
