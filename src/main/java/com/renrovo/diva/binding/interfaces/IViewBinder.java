package com.renrovo.diva.binding.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.diva.binding.converters.IValueConverterRegistry;
import com.renrovo.diva.interactive.IViewResolver;

import java.util.List;

/**
 * Inflates layouts whose views are bound to a data context, and keeps those bindings per view.
 */
public interface IViewBinder extends IValueConverterRegistry {
	<T extends View> T inflate(Context context, Object dataContext, int layoutId, ViewGroup root);

	List<IBindingAssociation> getBindingsForViewAndChildren(View view);

	void clearBindingForViewAndChildren(View view);

	void registerViewResolver(IViewResolver resolver);
}
