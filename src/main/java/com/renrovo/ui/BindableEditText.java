/*
 * An EditText that reports bindable property changes by name through a subject that is created
 * only when first requested. Of its exposed properties, only a typeface change is announced, as
 * "Typeface". The get/set pairs give a binder property-style access to TextView's own text color,
 * typeface and background color.
 */
package com.renrovo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

public class BindableEditText extends EditText implements INotifyPropertyChanged {

	private boolean disposed;
	private ISubject<String> propertyChanged;

	public BindableEditText(Context context) {
		super(context);
	}

	public BindableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public IObservable<String> onPropertyChanged() {
		if (propertyChanged == null)
			propertyChanged = new Subject<String>();
		return propertyChanged;
	}

	@Override
	public void dispose() {
		// The flag turns repeated dispose calls into no-ops, and once it is set setTypeface stops
		// notifying.
		if (disposed)
			return;
		disposed = true;
		if (propertyChanged != null)
			propertyChanged.dispose();
		propertyChanged = null;
	}

	public int getBackgroundColor() {
		// Always returns 0, whatever color was passed to setBackgroundColor.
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
}
