/*
 * Lets a view hold and replace the view binder attached to it.
 */
package com.renrovo.diva.binding.interfaces;

public interface IBindableView {
	IViewBinder getViewBinder();

	void setViewBinder(IViewBinder viewBinder);
}
