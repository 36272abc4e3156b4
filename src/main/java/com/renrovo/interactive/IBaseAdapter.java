package com.renrovo.interactive;

import android.view.View;
import android.view.ViewGroup;

import android.widget.BaseAdapter;

/**
 * Adapter whose positions need not be list indexes (a schedule keys its cells by area): item ids
 * are asked by position object, and the list-index getters find nothing.
 */
public abstract class IBaseAdapter extends BaseAdapter {

	public abstract long getItemId(Object position);

	@Override
	public long getItemId(int position) {
		return getItemId((Object) position);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
