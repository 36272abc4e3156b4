/*
 * Registers the injection binding for this module, and its module lifecycle hooks do nothing.
 */
package com.renrovo.playback.lanlaza;

import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

public class ModuleLanlaza  implements IModule{


    @IInjector.Provides
    public static void PROVIDES(IInjector c){
        // Binds IMediaPlayerFactory to NexStreamPlayerFactory as a singleton, so every injection
        // point shares one factory instance.
        c.bind(IMediaPlayerFactory.class).to(NexStreamPlayerFactory.class).asSingleton();
    }

    @Override
    public void init() {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }
}
