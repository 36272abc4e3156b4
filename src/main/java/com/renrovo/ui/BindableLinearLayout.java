package com.renrovo.ui;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of an extended grid: an optional header row and the item rows, each a
 * BindableListItemView somewhere inside this layout.
 */
public class BindableLinearLayout extends LinearLayout {

	public BindableLinearLayout(Context context) {
		super(context);
	}

	/**
	 * Takes the block's (header, items) pair: the header view, present when there are more row
	 * views than items, gets the header, and the item views get the items in order.
	 */
	public void bindTo(Object dataContext) {
		Pair<?, ?> block = (Pair<?, ?>) dataContext;
		List<?> items = block.second == null ? new ArrayList<Object>() : (List<?>) block.second;
		List<BindableListItemView> views = itemViews(this, new ArrayList<BindableListItemView>());
		int header = views.size() > items.size() ? 1 : 0;
		if (header == 1)
			views.get(0).bindTo(block.first);
		for (int i = header; i < views.size() && i - header < items.size(); i++)
			views.get(i).bindTo(items.get(i - header));
	}

	public void unbind() {
		for (BindableListItemView view : itemViews(this, new ArrayList<BindableListItemView>()))
			view.unbind();
	}

	private static List<BindableListItemView> itemViews(View view, List<BindableListItemView> result) {
		if (view instanceof BindableListItemView)
			result.add((BindableListItemView) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				itemViews(((ViewGroup) view).getChildAt(i), result);
		return result;
	}
}
