/*
 * Disposable unit exposing separate init and initUI setup calls.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.reactive.IDisposable;

public interface IModule extends IDisposable {
    public void init();
    public void initUI();
}
