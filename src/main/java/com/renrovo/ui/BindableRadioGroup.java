/*
 * A RadioGroup that passes clicks on itself to a bindable ICommand. It registers itself as its own
 * click listener when it is constructed.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.renrovo.binding.interfaces.ICommand;

public class BindableRadioGroup extends RadioGroup implements View.OnClickListener {

	private ICommand onClick;
	
	public BindableRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		onClick = ICommand.empty;
		setOnClickListener(this);
	}
	
	public ICommand getClick() {
		return onClick;
	}
	
	@Override
	public void onClick(View v) {
		// The command runs with a null parameter only if canExecute allows it. setClick swaps a
		// null command for ICommand.empty, so onClick is never null here.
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
