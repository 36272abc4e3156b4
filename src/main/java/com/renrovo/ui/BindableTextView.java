/*
 * A TextView that implements INotifyPropertyChanged and publishes property names through a lazily
 * created subject. Only typeface changes are announced, under the name "Typeface"; the other
 * getters and setters simply delegate to TextView without notifying.
 */
package com.renrovo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

public class BindableTextView extends TextView implements INotifyPropertyChanged {

	/**
	 * Stays null until onPropertyChanged is first called, and is set to null again by dispose.
	 */
	private ISubject<String> propertyChanged;
	private boolean disposed;

	
	public BindableTextView(Context context) {
		super(context);
	}

	public BindableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public IObservable<String> onPropertyChanged() {
		if (propertyChanged == null) 
			propertyChanged = new Subject<String>();
		return propertyChanged;
	}

	@Override
	public void dispose() {
		if (disposed)
			return;
		// The flag is set first, so any repeated call returns early.
		disposed = true;
		if (propertyChanged != null)
			propertyChanged.dispose();
		propertyChanged = null;
	}

	
	public int getBackgroundColor() {
		return 0;
	}
	
	
	public ColorStateList getTextColor() {
		return super.getTextColors();
	}
	
	public Typeface getTypeface() {
		return super.getTypeface();
	}
	
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		
	}

	
	public void setTextColor(int color) {		
		super.setTextColor(color);
	}	
	
	public void setTextColor(ColorStateList colors) {	
		super.setTextColor(colors);
	}
	
	public void setTypeface(Typeface tf) {	
		super.setTypeface(tf);
		// Nothing is published until a subscriber has asked for the subject, and nothing is
		// published after dispose.
		if (disposed || propertyChanged == null) 
			return;
		propertyChanged.onNext("Typeface");
	}

}
