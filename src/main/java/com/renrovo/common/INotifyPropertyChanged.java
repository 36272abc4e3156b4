package com.renrovo.common;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;

public interface INotifyPropertyChanged extends IDisposable {
    /**
     * Emits the names of changed properties, such as "Typeface".
     */
    IObservable<String> onPropertyChanged();
}
