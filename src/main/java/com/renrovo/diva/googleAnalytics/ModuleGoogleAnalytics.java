/*
 * Wires the Google Analytics receiver into the app's analytics pipeline. After injection the
 * module pulls its settings section, which supplies the tracking id and the home-screen name. init
 * then builds a GoogleAnalyticsEventReceiver from those settings, the injected config's mapping
 * resource id and the logger, and registers it with the event feeder. dispose and initUI do
 * nothing.
 */
package com.renrovo.diva.googleAnalytics;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.settings.ISettingsProvider;

public class ModuleGoogleAnalytics implements IModule {
	@IInjector.Inject
	private ModuleGoogleAnalyticsConfig config;
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	@IInjector.Inject
	private IAnalyticsEventFeeder eventFeeder;

	@IInjector.Inject
	private ISettingsProvider settingsProvider;

    private ModuleGoogleAnalyticsSettings moduleGoogleAnalyticsSettings;

	@IInjector.InjectCompleted
	protected void created() {
        // Settings are read once, after injection completes; init relies on this having happened
        // first.
        moduleGoogleAnalyticsSettings = settingsProvider.pull(ModuleGoogleAnalyticsSettings.class);
	}	
	@Override
	public void dispose() {
		// NOP
	}

	@Override
	public void init() {
		// The receiver reads its mapping file and, for a non-empty tracking id, creates its
		// tracker during this constructor call.
		eventFeeder.registerReceiver(new GoogleAnalyticsEventReceiver(context, moduleGoogleAnalyticsSettings.pageViewName, moduleGoogleAnalyticsSettings.trackId, config.mappingsfileId, logger));
	}

	@Override
	public void initUI() {
		// NOP
	}

}
