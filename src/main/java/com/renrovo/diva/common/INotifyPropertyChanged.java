/*
 * A disposable source that publishes the names of properties as they change.
 */
package com.renrovo.diva.common;

import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;

public interface INotifyPropertyChanged extends IDisposable{
	public IObservable<String> onPropertyChanged();
}
