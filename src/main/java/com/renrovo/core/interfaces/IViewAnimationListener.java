package com.renrovo.core.interfaces;

import android.view.View;

/**
 * Follows the steps of an animation as the animator runs it.
 */
public interface IViewAnimationListener {
    public void onStartAnimate(View view);
    public void onAnimate(View view, float completion);
    public void onEndAnimate(View view);
}
