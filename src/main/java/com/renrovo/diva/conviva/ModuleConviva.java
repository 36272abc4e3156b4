/*
 * Registers ConvivaMediaPlayerLifecycleWatcher as the singleton IMediaPlayerLifecycleWatcher
 * binding through the injector's Provides hook; the module's own lifecycle methods do nothing.
 */
package com.renrovo.diva.conviva;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

public class ModuleConviva implements IModule {

    @Override
    public void init() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void initUI() {

    }

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(IMediaPlayerLifecycleWatcher.class).to(ConvivaMediaPlayerLifecycleWatcher.class).asSingleton();
    }

}
