/*
 * LinearLayout that publishes "Width" and "Height" change notifications through a lazily created
 * subject and forwards clicks to an ICommand. The subject exists only after onPropertyChanged is
 * first called, so size changes before then are not reported. After dispose, size changes are no
 * longer published. setWidth and setHeight write the layout params, so bound values can resize the
 * view.
 */
package com.renrovo.diva.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.common.INotifyPropertyChanged;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Subject;

public class BindableLinearLayout 
   extends 				LinearLayout 
   implements 			INotifyPropertyChanged, 
						View.OnClickListener {
	
	private boolean						disposed;
	private ISubject<String>			propertyChanged;
	private ICommand					onClick;
	
	@TargetApi(11)
	public BindableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.disposed = false;
		this.onClick = ICommand.empty;
	}
	
	public BindableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.disposed = false;
		this.onClick = ICommand.empty;
	}
	
	public BindableLinearLayout(Context context) {
		super(context);
		this.disposed = false;
		this.onClick = ICommand.empty;
	}
	
	@Override
	public void dispose() {
		// Repeated calls return early, so the subject is disposed at most once.
		if (this.disposed)
			return;
		
		this.disposed = true;
		if (this.propertyChanged != null) {
			this.propertyChanged.dispose();
		}
		this.propertyChanged = null;
	}
	
	public ICommand getClick() {
		return this.onClick;
	}
	
	@Override
	public void onClick(View v) {
		if (this.onClick.canExecute(null)) {
			this.onClick.execute(null);
		}
	}
	
	@Override
	public IObservable<String> onPropertyChanged() {
		if (this.propertyChanged == null) {
			this.propertyChanged = new Subject<String>();
		}
		return this.propertyChanged;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (this.disposed || this.propertyChanged == null)
			return;
		
		// For example, going from 100x50 to 120x50 emits only "Width". A change in both dimensions
		// emits "Width" and then "Height".
		if (w != oldw)
			this.propertyChanged.onNext("Width");
		
		if (h != oldh)
			this.propertyChanged.onNext("Height");
	}
	
	/**
	 * The layout registers itself as click listener only while a non-null command is set. Passing
	 * null detaches the listener and stores ICommand.empty.
	 */
	public void setClick(ICommand onCommand) {
		if (onCommand == null) {
			this.onClick = ICommand.empty;
			this.setOnClickListener(null);
		} else {
			this.setOnClickListener(this);
			this.onClick = onCommand;
		}
	}

	public void setHeight(int value) {
		// This compares against the current laid-out height and skips the layout request when the
		// two are equal. The layout params are written without a null check, so the view must
		// already have them.
		if (value == this.getHeight())
			return;
		
		ViewGroup.LayoutParams lparams = this.getLayoutParams();
		lparams.height = value;
		this.setLayoutParams(lparams);
	}
	
	public void setWidth(int value) {
		// Same rule as setHeight, applied to the laid-out width.
		if (value == this.getWidth())
			return;

		ViewGroup.LayoutParams lparams = this.getLayoutParams();
		lparams.width = value;
		this.setLayoutParams(lparams);
	}
}
