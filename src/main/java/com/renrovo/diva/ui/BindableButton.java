/*
 * Button that sends each of its own clicks to a replaceable ICommand, calling execute(null) only
 * when canExecute(null) allows it. Both constructors register the button as its own click
 * listener.
 */
package com.renrovo.diva.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.renrovo.diva.binding.interfaces.ICommand;

public class BindableButton extends Button implements View.OnClickListener {
	
	private ICommand				onClick;
	
	public BindableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.onClick = ICommand.empty;
		this.setOnClickListener(this);
	}
	
	public BindableButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.onClick = ICommand.empty;
		this.setOnClickListener(this);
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
	
	/**
	 * A null command is stored as ICommand.empty, so onClick can call the command without a null
	 * check.
	 */
	public void setClick(ICommand onCommand) {
		if (onCommand == null) {
			this.onClick = ICommand.empty;
		}
		else {
			this.onClick = onCommand;
		}
	}	
}
