/*
 * Maps a push collection of F into a push collection of T.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.diva.pushengine.IPushCollection;

public interface IPushCollectionTransformer<F,T>{
    IPushCollection<T> transform(IPushCollection<F> fts);
}
