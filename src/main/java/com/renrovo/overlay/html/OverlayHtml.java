/*
 * Presents an HtmlViewModel as an overlay. createView inflates the configured layout bound to the
 * view model, destroyView clears those bindings from the view tree, and dispose releases the view
 * model once and drops its references.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.ILogger;

public class OverlayHtml implements IOverlay {
	private OverlayHtmlConfig config;

	private HtmlViewModel viewModel;
	private IViewBinder viewBinder;
	private Context context;
	private int layoutId;
	
	public OverlayHtml(OverlayHtmlConfig config, IViewBinder viewBinder, Context context, HtmlViewModel viewModel, int layoutId) {
		this.config = config;
		this.viewModel = viewModel;
		this.viewBinder = viewBinder;
		this.context = context;
		this.layoutId = layoutId;
	}
	
	@Override
	public OverlayConfigBase getConfig() {
		return config;
	}

	@Override
	public void init() {
		
	}

	@Override
	public View createView() {
		return viewBinder.inflate(context, viewModel, layoutId, null);
	}

	@Override
	public void destroyView(View v) {
		viewBinder.clearBindingForViewAndChildren(v);
	}

	/**
	 * Guards dispose so the view model is disposed only once. After dispose, viewBinder is null,
	 * so createView must not be called.
	 */
	private boolean disposed;
	
	@Override
	public void dispose() {
		if(disposed) return;
		disposed = true;
		
		viewModel.dispose();

		viewModel = null;
		viewBinder = null;
		context = null;
	}

	@Override
	public void setLogger(ILogger logger) {
		
	}

}
