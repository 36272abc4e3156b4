/*
 * Produces a push collection of elements of type T on demand.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.diva.pushengine.IPushCollection;

public interface IPushCollectionProducer<T>{
    IPushCollection<T> produce();
}
