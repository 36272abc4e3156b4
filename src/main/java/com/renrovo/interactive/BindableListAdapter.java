package com.renrovo.interactive;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrovo.binding.interfaces.IViewBinder;

import java.util.List;
import java.util.Map;

/**
 * Adapter that inflates each item through the view binder, bound to the item. The template is the
 * one given for the item's exact class, else the item template. Views are kept per position until
 * the items or templates change, and convertView is never reused.
 */
public class BindableListAdapter extends BaseAdapter {

	private final Context context;
	private final IViewBinder viewBinder;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private List<?> itemsSource;
	private int itemTemplate;
	private Map<Class<?>, Integer> templatesForObjects;

	public BindableListAdapter(Context context, IViewBinder viewBinder) {
		this.context = context;
		this.viewBinder = viewBinder;
	}

	@Override
	public int getCount() {
		return itemsSource == null ? 0 : itemsSource.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<?> getItemsSource() {
		return itemsSource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = itemViews.get(position);
		if (view == null) {
			Object item = itemsSource.get(position);
			Integer template = templatesForObjects == null || item == null ? null : templatesForObjects.get(item.getClass());
			view = viewBinder.inflate(context, item, template != null ? template : itemTemplate, null);
			itemViews.put(position, view);
		}
		return view;
	}

	public void setItemTemplate(int itemTemplate) {
		removeAllViews();
		this.itemTemplate = itemTemplate;
		notifyDataSetChanged();
	}

	public void setItemsSource(List<?> itemsSource) {
		removeAllViews();
		this.itemsSource = itemsSource;
		notifyDataSetChanged();
	}

	public void setTemplatesForObjects(Map<Class<?>, Integer> templatesForObjects) {
		removeAllViews();
		this.templatesForObjects = templatesForObjects;
		notifyDataSetChanged();
	}

	private void removeAllViews() {
		for (int i = 0; i < itemViews.size(); i++)
			viewBinder.clearBindingForViewAndChildren(itemViews.valueAt(i));
		itemViews.clear();
	}
}
