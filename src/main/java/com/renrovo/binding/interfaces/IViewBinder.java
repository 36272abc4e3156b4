package com.renrovo.binding.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.binding.converters.IValueConverter;

import java.util.List;

public interface IViewBinder {
	/**
	 * Inflates the layout (attached to parent when one is given) and binds it to dataContext.
	 */
	View inflate(Context context, Object dataContext, int layoutId, ViewGroup parent);

	List<IBindingAssociation> getBindingsForViewAndChildren(View view);

	void clearBindingForViewAndChildren(View view);

	void registerConverter(String name, IValueConverter converter);
}
