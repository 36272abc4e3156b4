/*
 * Radio button that runs a bound command on each click, registering itself as its own click
 * listener in both constructors.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import com.renrovo.binding.interfaces.ICommand;

public class BindableRadioButton extends RadioButton
        implements
        OnClickListener
    {
    public BindableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public BindableRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnClickListener(this);
    }

        /**
         * Starts as the empty command and falls back to it when set to null, so onClick can always
         * call it.
         */
        private ICommand onClick = ICommand.empty;
        public ICommand getClick() {
            return onClick;
        }
        public void setClick(ICommand value) {
            if (value == null) {
                onClick = ICommand.empty;

                return;
            }

            onClick = value;
        }

        @Override
        public void onClick(View v) {
            // The command gets null as its parameter; the checked state itself is handled by
            // RadioButton.
            if (onClick.canExecute(null))
                onClick.execute(null);
        }
    }
