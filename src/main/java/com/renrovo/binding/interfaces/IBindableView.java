package com.renrovo.binding.interfaces;

/**
 * A view that holds the binder which inflated it, to inflate its item templates.
 */
public interface IBindableView {
	IViewBinder getViewBinder();

	void setViewBinder(IViewBinder viewBinder);
}
