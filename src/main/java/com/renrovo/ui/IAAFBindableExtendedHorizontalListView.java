/*
 * Binds a HorizontalListView to a lazily created BindableListAdapter, built from the view binder
 * current at the first setItemsSource or setTemplatesForObjects call. Unlike BindableListView, no
 * itemTemplate is set, so rows come only from the class-to-layout map. The view is its own
 * item-click listener and runs the click command when canExecute accepts the item.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.BindableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Horizontal list bound to an items source whose rows take their template from the class of their
 * item; a click runs the bound command with the row's item.
 */
public class IAAFBindableExtendedHorizontalListView extends HorizontalListView implements OnItemClickListener, IBindableView {

	private BindableListAdapter adapter;
	private IViewBinder viewBinder;
	private ICommand onClick = ICommand.empty;

	public IAAFBindableExtendedHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	private BindableListAdapter bindableAdapter() {
		if (adapter == null) {
			adapter = new BindableListAdapter(getContext(), viewBinder);
			setAdapter(adapter);
		}
		return adapter;
	}

	public ICommand getClick() {
		return onClick;
	}

	public void setClick(ICommand value) {
		// Null becomes ICommand.empty so onItemClick needs no null check.
		onClick = value == null ? ICommand.empty : value;
	}

	public List<?> getItemsSource() {
		return adapter == null ? null : adapter.getItemsSource();
	}

	public void setItemsSource(List<?> value) {
		bindableAdapter().setItemsSource(value);
	}

	public void setTemplatesForObjects(Map<Class<?>, Integer> templatesForObjects) {
		bindableAdapter().setTemplatesForObjects(templatesForObjects);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the items source directly, so this relies on setItemsSource having
		// run before any row can be clicked.
		Object item = getItemsSource().get(position);
		if (onClick.canExecute(item))
			onClick.execute(item);
	}

	@Override
	public IViewBinder getViewBinder() {
		return viewBinder;
	}

	@Override
	public void setViewBinder(IViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}
}
