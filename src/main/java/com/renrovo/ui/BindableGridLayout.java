/*
 * A support GridLayout that a view binder can fill and rebind. The four-argument constructor
 * inflates an item template into it, bindTo pushes a new data context into every binding under it,
 * and unbind clears those bindings. It also runs a bound click command and publishes "Width" and
 * "Height" from onSizeChanged through a subject created on first request. Background setters pass
 * through to the platform, while the background getters always return 0.
 */
package com.renrovo.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.renrovo.binding.interfaces.IBindingAssociation;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

import java.util.List;

public class BindableGridLayout extends GridLayout 	implements INotifyPropertyChanged, OnClickListener {

	public BindableGridLayout(Context context) {
		super(context);
	}

	public BindableGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public BindableGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private IViewBinder mViewBinder;
	private View content;
	private int itemTemplate;

	public BindableGridLayout(Context context, IViewBinder iViewBinder, int itemTemplate, Object dataContext){
		super(context);
		this.mViewBinder = iViewBinder;
		this.itemTemplate = itemTemplate;
		if(this.mViewBinder != null){
			// The template is inflated with this layout as parent and dataContext as its initial
			// context; without a binder the layout stays empty.
			content = this.mViewBinder.inflate(context, dataContext, this.itemTemplate, this);
		}
	}
	
	public void bindTo(Object dataContext) {
		if(mViewBinder == null) return;
		// Covers bindings on this view and all its descendants, so one call rebinds a whole
		// inflated template.
		List<IBindingAssociation> bindings = mViewBinder.getBindingsForViewAndChildren(this);
		// With no binder or no bindings the method returns before the redraw.
		if(bindings == null || bindings.size() < 1) return;
		for(IBindingAssociation b : bindings){
			b.setDataContext(dataContext);
		}
		// invalidate and requestLayout make the new bound values redraw and remeasure.
		this.invalidate();
		this.requestLayout();
	}

	public void unbind() {
		if(mViewBinder == null) return;
		mViewBinder.clearBindingForViewAndChildren(this);
	}


	private boolean disposed;
	private ISubject<String> propertyChanged;

	@Override
	public IObservable<String> onPropertyChanged() {
		if (propertyChanged == null)
			propertyChanged = new Subject<String>();
		return propertyChanged;
	}

	@Override
	public void dispose() {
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

	public int getBackgroundResource() {
		return 0;
	}
	
	public int getBackgroundDrawable() {
		return 0;
	}

	public void setBackgroundColor(int value) {
		super.setBackgroundColor(value);
	}
	
	public void setBackgroundResource(int value) {
		super.setBackgroundResource(value);
	}
	
	@SuppressLint("NewApi")
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void setBackground(Drawable d) {
		// Sets the drawable through the deprecated call first and then through setBackground. If
		// the newer call throws an Exception, the deprecated call is repeated so a background is
		// still set.
		try {
			super.setBackgroundDrawable(d);
			super.setBackground(d);
		}
		catch (Exception ex){
			super.setBackgroundDrawable(d);
		}
	}
	
	private ICommand onClick = ICommand.empty;

	public ICommand getClick() { return onClick; }

	public void setClick(ICommand cmd) {
		// A null command becomes ICommand.empty and the listener is removed; any other command
		// makes this layout its own click listener.
		if (cmd == null){
			onClick = ICommand.empty;
			setOnClickListener(null);
		}
		else{
			setOnClickListener(this);
			onClick = cmd;
		}
	}

	public void setWidth(int value) {
		// Compares against the current laid-out width. The layout must already have layout params,
		// which are changed in place and set again to request a new layout.
		if (value == getWidth())
			return;
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = value;
		setLayoutParams(layoutParams);
	}

	public void setHeight(int value) {
		if (value == getHeight())
			return;
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = value;
		setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View view) {
		if (onClick.canExecute(null))
			onClick.execute(null);
	}
	
	public int getItemTemplate(){
		return this.itemTemplate;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!disposed && propertyChanged != null)
		{
			// Only changed dimensions are announced: resizing from 200x100 to 240x100 emits just
			// "Width".
			if (w != oldw)
				propertyChanged.onNext("Width");
			if (h != oldh)
				propertyChanged.onNext("Height");
		}

	}
}
