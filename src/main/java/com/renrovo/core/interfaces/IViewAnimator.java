/*
 * Declares disposable animation of Android Views from an IViewAnimation definition. The four
 * overloads add a Func<Float,Float> timing function, an IViewAnimationListener, or both.
 */
package com.renrovo.core.interfaces;

import android.view.View;

import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;

public interface IViewAnimator extends IDisposable {
    public void animate(View view,IViewAnimation animationDefinition);
    public void animate(View view,IViewAnimation animationDefinition,IViewAnimationListener listener);
    public void animate(View view,IViewAnimation animationDefinition,Func<Float,Float> timingFunction);
    public void animate(View view,IViewAnimation animationDefinition,Func<Float,Float> timingFunction,IViewAnimationListener listener);
}
