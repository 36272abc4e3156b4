/*
 * A ToggleButton that passes each click to a bindable ICommand. It listens to its own clicks from
 * construction onward.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.renrovo.binding.interfaces.ICommand;

public class BindableToggleButton extends ToggleButton implements View.OnClickListener {

	private ICommand onClick;
	
	public BindableToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		onClick = ICommand.empty;
		setOnClickListener(this);
	}

	public BindableToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onClick = ICommand.empty;
		setOnClickListener(this);

	}
	
	public ICommand getClick() {
		return onClick;
	}
	
	@Override
	public void onClick(View v) {
		// Runs the command with a null parameter only if canExecute allows it. setClick replaces
		// null with ICommand.empty, so onClick is never null here.
		if(onClick.canExecute(null))
			onClick.execute(null);
		
	}
	
	public void setClick(ICommand onClick)
	{
		if(onClick == null) 
			this.onClick = ICommand.empty;
		else 
			this.onClick = onClick;
	}
}
