/*
 * Contract for building a View from a tag name, a context and XML attributes, with logging support
 * through ILoggable.
 */
package com.renrovo.diva.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.diva.common.ILoggable;

public interface IViewResolver extends ILoggable {
    public View createView(String name, Context context, AttributeSet attrs);
}
