/*
 * A push collection can be iterated, observed for collection events, and disposed.
 */
package com.renrovo.pushengine;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;

public interface IPushCollection<T> extends Iterable<T>, IObservable<CollectionEvent<T>>, IDisposable {

}
