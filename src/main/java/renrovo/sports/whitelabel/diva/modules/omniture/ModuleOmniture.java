/*
 * Plugs Omniture-style tracking into the analytics pipeline: once the injector has filled the
 * fields, init registers one new OmnitureReceiver with the event feeder, passing it the
 * application's settings manager.
 */
package renrovo.sports.whitelabel.diva.modules.omniture;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.settings.ISettingsProvider;

import renrovo.sports.whitelabel.SportsApplication;

public class ModuleOmniture implements IModule {

	@IInjector.Inject
	private Context context;

	@Override
	public void dispose() {

	}

	@Override
	public void init() {
		// Needs eventFeeder injected first; each call to init registers one more receiver.
		eventFeeder.registerReceiver(new OmnitureReceiver(SportsApplication.getApplication().getSettingsManager()));
	}
	
	@Override
	public void initUI() {
	
	}

	@IInjector.Inject
	private IAnalyticsEventFeeder eventFeeder;
	@IInjector.Inject
	private ISettingsProvider     settingsProvider;
}
