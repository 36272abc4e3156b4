/*
 * ListView bound to a list through a BindableListAdapter, turning item taps and long presses into
 * ICommand calls that receive the touched item. Template id, template selector and sorter come
 * from the itemTemplate, itemTemplateSelector and itemSortBy attributes, which only the
 * two-argument constructor reads. These settings reach the adapter when the first setItemsSource
 * call creates it. The binder from setViewBinder must be in place before that call, because the
 * adapter keeps the binder it was built with.
 */
package com.renrovo.diva.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrovo.diva.binding.PropertyItemSorter;
import com.renrovo.diva.binding.TemplateSelector;
import com.renrovo.diva.binding.TemplateSelectorSpecificationListParser;
import com.renrovo.diva.binding.TemplateSelectorSpecificationParser;
import com.renrovo.diva.binding.interfaces.IBindableView;
import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.BindableListAdapter;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.Tuple;

import java.util.Comparator;
import java.util.List;

public class BindableListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView  {
	
	
	private ICommand				onClick;
	private ICommand				onLongClick;
	
	/**
	 * Stays at 0, with the selector and sorter at null, when the view is created through the
	 * three-argument constructor.
	 */
	private int						itemTemplate;
	private Func<Tuple.Pair<Integer, Object>, Integer>					itemTemplateSelector;
	private Comparator<Object>		itemSorter;
	
	private BindableListAdapter		adapter;
	private IViewBinder				viewBinder;
	
	public BindableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.onClick = ICommand.empty;
		this.onLongClick = ICommand.empty;
		
		this.itemTemplate = getItemTemplate(context, attrs);
		this.itemTemplateSelector = getItemTemplateSelector(context, attrs);
		this.itemSorter = getItemSorter(context, attrs);
		
		this.setOnItemClickListener(this);
        this.setOnItemLongClickListener(this);
	}
	
	public BindableListView (Context context, AttributeSet attrs, int defStyleAttr)
	{
	  super(context, attrs, defStyleAttr);
	  this.onClick = ICommand.empty;
	  this.onLongClick = ICommand.empty;
	  this.setOnItemClickListener(this);
	  this.setOnItemLongClickListener(this);
	}
	
	public ICommand getClick()
	{
		return this.onClick;
	}
	
	
	public List<?>	getItemsSource() {
		return adapter != null ? adapter.getItemsSource() : null;
	}
	
	
	public ICommand getLongClick()
	{
		return this.onLongClick;
	}
	
	@Override
	public IViewBinder getViewBinder() {
		return this.viewBinder;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the items source by position and passed to the command. Before
		// setItemsSource has run, getItemsSource returns null.
		Object item = getItemsSource().get(position);
		if (onClick.canExecute(item))
			onClick.execute(item);    	
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = getItemsSource().get(position);
		// Returns true only when the command ran, which marks the long press as consumed.
		// Otherwise false is returned, leaving the press unhandled.
		if (onLongClick.canExecute(item)) {
			onLongClick.execute(item);
			return true;
		}
		else
			return false;
	}
	
	
	public void setClick(ICommand value)
	{
		this.onClick = value == null ? ICommand.empty : value;
	}
	
	
	public void setItemsSource(List<?> value) {
		// Lazily creates and attaches the adapter on the first call, copying in the stored
		// template, selector and sorter. Every later call only swaps the source list, so changing
		// the binder afterwards has no effect on the adapter.
		if (adapter == null) {
			this.adapter = new BindableListAdapter(getContext(), getViewBinder());
			this.adapter.setItemTemplate(this.itemTemplate);
			this.adapter.setItemTemplateSelector(this.itemTemplateSelector);
			this.adapter.setItemSorter(this.itemSorter);
			this.adapter.setItemsSource(value);
			this.setAdapter(adapter);
		} else {
			this.adapter.setItemsSource(value);
		}
	}
	
	
	public void setLongClick(ICommand value)
	{
		this.onLongClick = value == null ? ICommand.empty : value;
	}
	
	@Override
	public void setViewBinder(IViewBinder value) {
		this.viewBinder = value;
	}
	
	private static int getItemTemplate(Context context, AttributeSet attrs) {
		return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
	}
	
	private static Func<Tuple.Pair<Integer, Object>, Integer> getItemTemplateSelector(Context context, AttributeSet attrs) {
		String spec = attrs.getAttributeValue(null, "itemTemplateSelector");
		if (spec != null) {
			TemplateSelectorSpecificationListParser parser = new TemplateSelectorSpecificationListParser(
					new TemplateSelectorSpecificationParser(context, NullLogger.instance));
			
			// A null parse result means no template selector is used.
			List specList = (List) parser.parse(spec);
			if (specList != null)
				return new TemplateSelector(specList);
		}
		
		return null;
	}
	
	private static Comparator<Object> getItemSorter(Context context, AttributeSet attrs) {
		String s = attrs.getAttributeValue(null, "itemSortBy");
		if (s != null && !s.equals("")) {
			// Only exactly two space-separated parts are treated as property plus direction.
			// "price DESC" sorts by price descending, and "price up" sorts ascending. "price"
			// alone, or a value with three or more parts, goes to PropertyItemSorter unchanged.
			String[] sActionKey = s.split(" ");
			if (sActionKey != null && sActionKey.length == 2) {
				boolean descending = sActionKey[1].equalsIgnoreCase("desc");
				return new PropertyItemSorter(sActionKey[0], descending);
			}
			else
				return new PropertyItemSorter(s);
		}
		return null;
	}
}
