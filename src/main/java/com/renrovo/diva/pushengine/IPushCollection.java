/*
 * Contract for a push collection: iterable current items, observable change events, and disposal.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;

public interface IPushCollection<T> extends Iterable<T>, IObservable<CollectionEvent<T>>, IDisposable
{

}
