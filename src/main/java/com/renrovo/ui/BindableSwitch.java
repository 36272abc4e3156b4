/*
 * A Switch that runs a bindable ICommand whenever its checked state changes. It registers itself
 * as the checked-change listener in init, which both constructors call.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.renrovo.binding.interfaces.ICommand;

public class BindableSwitch extends Switch implements CompoundButton.OnCheckedChangeListener {
	
	private ICommand onClick;
	private boolean bFirstChange=true;

	public BindableSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		onClick = ICommand.empty;
		bFirstChange=true;
		init(context);
	}

	public BindableSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onClick = ICommand.empty;
		bFirstChange=true;
		init(context);

	}
	
	public ICommand getClick() {
		return onClick;
	}
	
	public void init(Context context)
	{
		setOnCheckedChangeListener(this);
	}
	
	public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) 
	{
		Log.d("RENROVO", "onCheckedChanged - isChecked: " + isChecked);	
		
		// The listener fires on user toggles and also on setChecked calls that change the state.
		// The command receives a null parameter, so the new state is not passed to it.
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
