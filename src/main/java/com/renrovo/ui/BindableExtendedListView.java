package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

/**
 * Bindable list whose rows take their template from the class of their item, so headers and items
 * of several kinds share one list.
 */
public class BindableExtendedListView extends BindableListView {

	public BindableExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTemplatesForObjects(Map<Class<?>, Integer> templatesForObjects) {
		bindableAdapter().setTemplatesForObjects(templatesForObjects);
	}
}
