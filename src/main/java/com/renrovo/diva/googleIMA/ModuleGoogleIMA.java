/*
 * Binds IVideoAdvertising to AdvertisingGoogleIMA through the injector; its lifecycle hooks do
 * nothing.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.advertising.IVideoAdvertising;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.IInjector;

public class ModuleGoogleIMA implements IModule {

	@IInjector.Provides
	public static void PROVIDES(IInjector inj) {
		// As a singleton, every consumer shares one player state and one URL list.
		inj.bind(IVideoAdvertising.class).to(AdvertisingGoogleIMA.class).asSingleton();
	}

	@Override
	public void init() {
		// NOP
	}

	@Override
	public void initUI() {
		// NOP
	}

	@Override
	public void dispose() {
		// NOP
	}
}
