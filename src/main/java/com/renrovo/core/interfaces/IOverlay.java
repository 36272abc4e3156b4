/*
 * Declares a disposable, loggable overlay that holds an OverlayConfigBase and can create and
 * destroy an Android View.
 */
package com.renrovo.core.interfaces;

import android.view.View;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.diva.common.ILoggable;
import com.renrovo.diva.reactive.IDisposable;

public interface IOverlay extends IDisposable, ILoggable {

    public void init();

    public View createView();

    public OverlayConfigBase getConfig();

    public void destroyView(View view);
}
