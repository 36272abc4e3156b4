/*
 * Creates social overlays for the overlay manager and owns the one SocialPostsViewModel they
 * share. The view model is built lazily on the first createOverlay call from the "social"
 * settings, with the posts URL and the message passed through the path composer first. Later
 * overlays reuse it. dispose releases the view model and sets a flag that stops a new one from
 * being built.
 */
package com.renrovo.diva.social.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.social.viewmodels.SocialPostsViewModel;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;

public class OverlaySocialFactory implements IOverlayManager.IOverlayFactory, IDisposable{
	
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private ModuleSocialConfig config;
	@IInjector.Inject
	private IViewBinder viewBinder;
	@IInjector.Inject
	private ISettingsProvider settings;
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	@IInjector.Inject
	private IPathComposer pathComposer;

	private ModuleSocialSettings moduleSocialSettings;
	
	private SocialPostsViewModel viewModel;
	private boolean disposed;

	@IInjector.InjectCompleted
	protected void create() {
		moduleSocialSettings = settings.pull(ModuleSocialSettings.class);
	}
	
	@Override
	public List<Class<?>> supportedConfigs() {
		
		List<Class<?>> result = new ArrayList<Class<?>>();
		// createOverlay casts its config to OverlaySocialConfig, the only type listed here.
		result.add(OverlaySocialConfig.class);		
		
		return result;
	}
	
	@Override
	public IOverlay createOverlay(String overlayName, OverlayConfigBase config) {
		createViewModel();
		// After dispose, createViewModel returns early and viewModel stays null, so the overlay is
		// built with a null view model.
		return new OverlaySocial(viewModel, viewBinder, (OverlaySocialConfig) config, context, this.config.layoutId);
	}

	private void createViewModel() {
		
		// An existing view model is kept, so every overlay from this factory binds to the same
		// instance until dispose.
		if (disposed || viewModel != null)
			return;
		
		viewModel = new SocialPostsViewModel(context
				, pathComposer.compose(moduleSocialSettings.postsUrl ) 
				, moduleSocialSettings.postsRefreshPollMilliseconds
				, moduleSocialSettings.shareHashTag
				, pathComposer.compose(moduleSocialSettings.message)
				, moduleSocialSettings.buttonFacebookEnable
				, moduleSocialSettings.buttonTwitterEnable
				, config.clientTwitter
				, config.clientFacebook
				, eventTracker
				);		
	}

	@Override
	public void dispose() {
		
		if (viewModel != null)
		{
			viewModel.dispose();
			viewModel = null;
		}
		
		disposed = true;		
	}
}
