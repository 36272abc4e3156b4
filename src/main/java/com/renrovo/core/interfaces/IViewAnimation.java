package com.renrovo.core.interfaces;

import android.view.View;

/**
 * Applies one animation to a view; completion runs from 0 to 1.
 */
public interface IViewAnimation {
    public void onStartAnimate(View view);
    public void onAnimate(View view, float completion);
    public void onEndAnimate(View view);
}
