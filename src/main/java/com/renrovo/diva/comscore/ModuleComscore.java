/*
 * Wires comScore analytics into the app. On init it reads the comscore settings section, builds a
 * ComscoreReceiver from it and registers that receiver with the analytics event feeder. The
 * context, settings provider and feeder are injected fields, so init relies on injection having
 * run first.
 */
package com.renrovo.diva.comscore;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.settings.ISettingsProvider;

public class ModuleComscore implements IModule {
	
    @IInjector.Inject
    private Context context;
    
    @IInjector.Inject
    private ISettingsProvider settingsProvider;    

    @IInjector.Inject
    private IAnalyticsEventFeeder eventFeeder;
	
	@Override
	public void dispose() {

	}

	@Override
	public void init() {
		
		
		// A new receiver is created on each init call. An invalid transmission-mode string in the
		// settings makes the receiver constructor throw here, and then nothing is registered.
		ComscoreSettings settings = this.settingsProvider.pull(ComscoreSettings.class);
		eventFeeder.registerReceiver(new ComscoreReceiver(this.context, 
				                                          settings.shouldInitializeLibrary,
				                                          settings.customerC2,
				                                          settings.appName,
				                                          settings.publisherSecret,
				                                          settings.liveTransmissionMode,
				                                          settings.offlineTransmissionMode,
				                                          settings.keepAliveEnabled,
				                                          settings.pixelURL,
				                                          settings.playlistName,
				                                          settings.versionName));
				
	}

	@Override
	public void initUI() {
	}

}
