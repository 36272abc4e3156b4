/*
 * A button that hands each click to a bindable ICommand. Both constructors register the button as
 * its own click listener, and onClick runs the command with a null parameter only when
 * canExecute(null) allows it.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.renrovo.binding.interfaces.ICommand;

public class BindableButton extends Button implements OnClickListener {

	public BindableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}
	
	public BindableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}
	
	private ICommand onClick = ICommand.empty;
	public ICommand getClick() { return onClick; }
	/**
	 * Null is mapped to ICommand.empty, so onClick never has to check for a missing command.
	 */
	public void setClick(ICommand cmd) { onClick = (cmd == null) ? ICommand.empty : cmd;}
	@Override
	public void onClick(View view) {
		if (onClick.canExecute(null))
			onClick.execute(null);
		
	}
}
