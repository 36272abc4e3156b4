/*
 * Declares a disposable front to a push engine. Producers feed a collection by id, transformers
 * map one collection id into another, and getCollection fetches a typed collection. Class
 * arguments carry the element types that generics erase at runtime.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.playback.interfaces.IPushCollectionProducer;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;

public interface IPushEngineProxy extends IDisposable {
	<T> void registerProducer(IPushCollectionProducer<T> producer,  String collectionId, Class<T> type);
	<F, T> void registerTransformer(IPushCollectionTransformer<F,T> transformer, String fromCollectionId, String toCollectionId, Class<F> fromType, Class<T> toType);
	<T> IPushCollection<T> getCollection(String collectionId, Class<T> type);
}
