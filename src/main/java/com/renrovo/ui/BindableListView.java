/*
 * Wraps a ListView around a BindableListAdapter that is created lazily on the first setItemsSource
 * or bindableAdapter call. It takes the view binder and itemTemplate held at that moment, so
 * setViewBinder must come first for the adapter to get a binder. The view registers itself as both
 * item listeners in its constructor and forwards each tap to the click or long-click command after
 * checking canExecute with the item.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.BindableListAdapter;

import java.util.List;

/**
 * List bound to an items source. Rows are inflated from the itemTemplate layout through the view
 * binder; click and long click run the bound commands with the row's item.
 */
public class BindableListView extends ListView implements OnItemClickListener, OnItemLongClickListener, IBindableView {

	/**
	 * Layout resource read from the unnamespaced itemTemplate attribute; 0 when the attribute is
	 * absent.
	 */
	private final int itemTemplate;
	private BindableListAdapter adapter;
	private IViewBinder viewBinder;
	private ICommand onClick = ICommand.empty;
	private ICommand onLongClick = ICommand.empty;

	public BindableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.itemTemplate = attrs.getAttributeResourceValue(null, "itemTemplate", 0);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	/**
	 * Built on first use with the view binder set then; the binder sets itself while inflating.
	 */
	protected BindableListAdapter bindableAdapter() {
		if (adapter == null) {
			adapter = new BindableListAdapter(getContext(), viewBinder);
			adapter.setItemTemplate(itemTemplate);
			setAdapter(adapter);
		}
		return adapter;
	}

	public ICommand getClick() {
		return onClick;
	}

	public void setClick(ICommand value) {
		// Null falls back to ICommand.empty, so the listeners never test for null.
		onClick = value == null ? ICommand.empty : value;
	}

	public ICommand getLongClick() {
		return onLongClick;
	}

	public void setLongClick(ICommand value) {
		onLongClick = value == null ? ICommand.empty : value;
	}

	public List<?> getItemsSource() {
		// Returns null until an items source has been set, without creating the adapter.
		return adapter == null ? null : adapter.getItemsSource();
	}

	public void setItemsSource(List<?> value) {
		bindableAdapter().setItemsSource(value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = getItemAtPosition(position);
		if (onClick.canExecute(item))
			onClick.execute(item);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = getItemAtPosition(position);
		// Returning false reports the long press as not handled.
		if (!onLongClick.canExecute(item))
			return false;
		onLongClick.execute(item);
		return true;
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
