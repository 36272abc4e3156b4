/*
 * A GridView that shows a bound list through a BindableListAdapter and turns item clicks and long
 * clicks into ICommand calls, with the clicked item as parameter. The adapter is built on the
 * first setItemsSource call from the current view binder and the itemTemplate attribute, so
 * setViewBinder must come first; later calls only swap the list.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.BindableListAdapter;

import java.util.List;

public class BindableGridView extends GridView implements OnItemClickListener, OnItemLongClickListener, IBindableView {

	public BindableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BindableGridView(Context context, AttributeSet attrs) {
		// Only this constructor reads itemTemplate and registers the view as its own item click
		// and long click listener.
		super(context, attrs);
		this.itemTemplate = BindableGridView.getItemTemplate(context, attrs);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}
	
	private BindableListAdapter adapter;
	private int itemTemplate;
	
	/*
	 * Click
	 */
	private ICommand onClick = ICommand.empty;
	
	public ICommand getClick() { return onClick; }
	
	public List<?> getItemsSource() {
		if (adapter != null)
			return adapter.getItemsSource();		
		return null;
	}
	
	public void setClick(ICommand cmd) {
		onClick = cmd;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Log.i("RENROVO","BindableGridView onItemClick");
		// position indexes the adapter's items list, which exists only after setItemsSource;
		// setClick accepts null, hence the null check.
		Object context = getItemsSource().get(position);
		if (onClick != null && onClick.canExecute(context))
			onClick.execute(context);
	}
	
	/*
	 * Long Click
	 */
	private ICommand onLongClick = ICommand.empty;
	
	public ICommand getLongClick() { return onLongClick; }
	
	public void setLongClick(ICommand cmd) {
		onLongClick = cmd;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		Log.i("RENROVO","BindableGridView onItemLongClick");
		Object context = getItemsSource().get(position);
		// true marks the long click as consumed only when the command ran.
		if (onLongClick != null && onLongClick.canExecute(context)){
			onLongClick.execute(context);
			return true;
		}
		return false;
	}
	
	public void setItemsSource(List<?> value) {
		if(adapter == null){
			adapter = new BindableListAdapter(this.getContext() , this.getViewBinder());
			adapter.setItemTemplate(itemTemplate);
			adapter.setItemsSource(value);
			setAdapter(adapter);
		}else{
			adapter.setItemsSource(value);
		}
	}
	
	private static int getItemTemplate(Context context, AttributeSet attrs){
		// A null namespace matches the unprefixed itemTemplate attribute; 0 is returned when the
		// attribute is absent.
		return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
	}

	private IViewBinder viewBinder;
	public IViewBinder getViewBinder() { return viewBinder; }
	
	@Override
	public void setViewBinder(IViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}
}
