/*
 * A TextView that adds named change notification, as BindableEditText does, and appends a no-break
 * space to all the text it shows. Listeners get the subject from onPropertyChanged, which creates
 * it on its first call. setTypeface then publishes "Typeface" unless the view has been disposed.
 * The color and typeface accessors pass straight through to TextView, and getBackgroundColor
 * always returns 0.
 */
package com.renrovo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

public class BindableEnlargeTextView extends TextView implements
		INotifyPropertyChanged {

	private boolean disposed;
	private ISubject<String> propertyChanged;

	public BindableEnlargeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindableEnlargeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BindableEnlargeTextView(Context context) {
		super(context);
	}
	
	@Override
	public IObservable<String> onPropertyChanged() {
		if (propertyChanged == null)
			propertyChanged = new Subject<String>();
		return propertyChanged;
	}

	@Override
	public void dispose() {
		// Disposing twice does no harm: the flag returns early, so the subject is disposed and
		// dropped only once.
		if (disposed)
			return;
		disposed = true;
		if (propertyChanged != null)
			propertyChanged.dispose();
		propertyChanged = null;
	}

	public int getBackgroundColor() {
		return 0;
	}

	public void setBackgroundColor(int value) {
		super.setBackgroundColor(value);
	}

	public ColorStateList getTextColor() {
		return super.getTextColors();
	}

	public void setTextColor(int color) {	
		super.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		super.setTextColor(colors);
	}

	public Typeface getTypeface() {
		return super.getTypeface();
	}

	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
		if (!disposed && propertyChanged != null)
			propertyChanged.onNext("Typeface");
	}
	
	/**
	 * TextView's plain setText(CharSequence) is routed into this overload too, so text set either
	 * way gets the suffix.
	 */
	public void setText(CharSequence text, BufferType type) {
		// Every text gets a trailing no-break space (U+00A0), so getText() returns one more
		// character than was set. A null text becomes an empty text plus that space.
		text = (text == null ? "" : text.toString()) + (char)0xA0;
		super.setText(text, type);
	}
}
