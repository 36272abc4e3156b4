/*
 * Combines an observable stream of VideoData with disposal and adds no members of its own.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;

public interface IVideoDatasProvider extends IObservable<VideoData>, IDisposable {}
