/*
 * Builds a NexStreamPlayer for the given context, passing it every property currently held in the
 * injected ModuleLanlazaConfig.
 */
package com.renrovo.playback.lanlaza;

import android.content.Context;
import android.net.Uri;

import com.renrovo.diva.ioc.IInjector;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

import java.io.IOException;

public class NexStreamPlayerFactory implements IMediaPlayerFactory {

    @IInjector.Inject
    private ModuleLanlazaConfig config;

    @Override
    public IMediaPlayer create(Context ctx, Uri uri) throws IOException {
        // The array is sized from the map's size, so toArray fills it exactly. Its order is the
        // HashMap's iteration order, which is not guaranteed to follow property id.
        return new NexStreamPlayer(ctx, config.getNexPlayerProperties().values().toArray(new NexPlayerProperty[config.getNexPlayerProperties().size()]));
    }

    @Override
    public IMediaPlayer create(Context ctx, String localPath) throws IOException{
        return new NexStreamPlayer(ctx,config.getNexPlayerProperties().values().toArray(new NexPlayerProperty[config.getNexPlayerProperties().size()]));
    }
}
