/*
 * Progress bar that can report property changes through a subject created lazily on the first
 * onPropertyChanged call; dispose disposes and drops that subject once. Max, progress, progress
 * drawable and background color are exposed as get/set pairs that delegate to ProgressBar.
 */
package com.renrovo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

public class BindableProgressBar extends ProgressBar
        implements INotifyPropertyChanged {

    public BindableProgressBar(Context context) {
        super(context);
    }

    public BindableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindableProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean	disposed;

    @Override
    public void dispose() {
        // Repeated calls return at once; after disposal, a later onPropertyChanged call creates a
        // fresh subject.
        if (disposed)
            return;
        disposed		 = true;

        if (propertyChanged != null)
            propertyChanged.dispose();
        propertyChanged	 = null;
    }

    private ISubject<String>	propertyChanged;
    @Override
    public IObservable<String> onPropertyChanged() {
        if (propertyChanged == null)
            propertyChanged	 = new Subject<String>();

        return this.propertyChanged;
    }


    @Override
    public void setMax(int max) {
        super.setMax(max);
    }

    @Override
    public int getMax() {
        return super.getMax();
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public int getProgress() {
        return super.getProgress();
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
    }

    @Override
    public Drawable getProgressDrawable() {
        return super.getProgressDrawable();
    }

    public int getBackgroundColor() {
        // Returns 0 whatever color was set; this class does not keep the value passed to
        // setBackgroundColor.
        return 0;
    }

    @Override
    public void setBackgroundColor(int value) {
        super.setBackgroundColor(value);
    }
}
