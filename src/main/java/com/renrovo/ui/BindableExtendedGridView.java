/*
 * A GridView whose contents come from a bound list and a header-to-item map, drawn by a
 * BindableExtendedGridAdapter that is built on the first setItemsSource call. The view binder,
 * grid template, header map and spacing are handed to that adapter when it is created, so
 * setViewBinder must come before the first setItemsSource; later calls only replace the list. Item
 * clicks and long clicks look up the item by its position in the adapter's list and pass it to the
 * bound commands. Touch interception is narrowed so that mostly vertical moves are left to child
 * views.
 */
package com.renrovo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.BindableExtendedGridAdapter;
import com.renrovo.interactive.IBindableGridViewItemReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BindableExtendedGridView extends GridView implements IBindableView {

	public BindableExtendedGridView(Context context, AttributeSet attrs,
			int defStyle) {
		// This constructor reads no layout attributes, so gridTemplate stays 0 and the header map
		// stays null until setHeaderAndItems is called.
		super(context, attrs, defStyle);
		this.disableTouchEvent = false;
	}
	
	public BindableExtendedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.disableTouchEvent = false;
		// Read once here; the adapter receives it only when the adapter is created.
		this.gridTemplate = BindableExtendedGridView.getGridTemplate(context, attrs);
		this.mHeadersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		this.setLongClickable(true);
	}

	private BindableExtendedGridAdapter mAdapter;
	private int gridTemplate;
	private Map<BindableExtendedGridViewItem,BindableExtendedGridViewItem> mHeadersAndItems;

	private ICommand mClick = ICommand.empty;
	/*
	 * Getter 
	 */
	public ICommand getClick() {
		return this.mClick;
	}
	public List<? extends Object> getItemsSource(){
		if(this.mAdapter != null){
			return this.mAdapter.getItemsSource();
		}
		return null;
	}
	public Map<BindableExtendedGridViewItem,BindableExtendedGridViewItem> getHeaderAndItems(){
		return this.mHeadersAndItems;
	}
	/**
	 * Returns the same map as getHeaderAndItems.
	 */
	public Map<BindableExtendedGridViewItem,BindableExtendedGridViewItem> getHeadersAndItems(){
		return this.mHeadersAndItems;
	}

	/*
	 * Setter
	 */
	public void setClick(ICommand cmd){
		mClick = cmd;
		return;
	}
	/**
	 * The map is forwarded to an adapter that already exists. Before the first setItemsSource it
	 * is only stored, and it is passed on when the adapter is built.
	 */
	public void setHeaderAndItems(Map<BindableExtendedGridViewItem,BindableExtendedGridViewItem> value){
		this.mHeadersAndItems = value;
		if(this.mAdapter != null){
			this.mAdapter.setHeadersAndItems(value);
		}
	}
	@SuppressLint("NewApi")
	public void setItemsSource(List<?> value) {
		if(this.mAdapter == null){
			this.mAdapter = new BindableExtendedGridAdapter(this.getContext(), this.getViewBinder());
			this.mAdapter.setGridTemplate(this.gridTemplate);
			this.mAdapter.setHeadersAndItems(this.getHeadersAndItems());
			this.mAdapter.setItemsSource(value);
			// Spacing is copied only once, so later changes to the grid's spacing do not reach the
			// adapter.
			this.mAdapter.setHorizontalSpacing(this.getHorizontalSpacing());
			this.mAdapter.setVerticalSpacing(this.getVerticalSpacing());
			this.setAdapter(this.mAdapter);
		}else{
			this.mAdapter.setItemsSource(value);
		}
	}

	private ICommand mLongClick = ICommand.empty;
	/*
	 * Getter 
	 */
	public ICommand getLongClick() {
		return this.mLongClick;
	}

	/*
	 * Setter
	 */
	public void setLongClick(ICommand cmd){
		mLongClick = cmd;
		return;
	}

	private boolean disableTouchEvent;
	public boolean isDisableTouchEvent(){
		return this.disableTouchEvent;
	}
	public void setDisableTouchEvent(boolean value){
		this.disableTouchEvent = value;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("RENROVO","BindableExtendedGridView onItemClick");
		// position indexes the adapter's items list, so this relies on setItemsSource having run;
		// the item itself becomes the command parameter.
		Object context = this.getItemsSource().get(position);
		if (mClick.canExecute(context))
			mClick.execute(context);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("RENROVO","BindableExtendedGridView onItemLongClick");
		Object context = this.getItemsSource().get(position);
		// Returning true marks the long click as consumed only when the command ran, so a refused
		// long click falls through to normal handling.
		if (mLongClick.canExecute(context)){
			mLongClick.execute(context);
			return true;
		}
		return false;
	}

	/*
	 * Grid template from the layout attributes
	 */
	private static int getGridTemplate(Context context, AttributeSet attrs){
		// A null namespace matches the unprefixed gridTemplate attribute; 0 is returned when the
		// attribute is absent.
		return attrs.getAttributeResourceValue(null, "gridTemplate", 0);
	}

	private IViewBinder viewBinder;
	public IViewBinder getViewBinder() {
		return this.viewBinder;
	}
	public void setViewBinder(IViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		// Receivers registered before the first setItemsSource are dropped, since no adapter
		// exists yet.
		if(receiver != null && mAdapter != null){
			mAdapter.registerBindableGridViewItemReceiver(receiver);
		}
	}

	public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		if(receiver != null && mAdapter != null){
			mAdapter.deregisterBindableGridViewItemReceiver(receiver);
		}
	}
	/*
	 * OnTouch 
	 */

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// super runs on every event so the grid's own scroll tracking sees it, even when its
		// answer is replaced below.
		boolean instance = super.onInterceptTouchEvent(ev);
		// setDisableTouchEvent(true) turns interception off entirely, so children get every
		// gesture.
		if(disableTouchEvent){
			return false;
		}else if(ev.getHistorySize() <=0){
			return false;
		}else{
			
			// Compares the current position of pointer 0 with its newest historical sample in this
			// same event.
			int endIdx = ev.getHistorySize()-1;
			int startIdx = 0;
			float dx = ev.getX(); 
			dx -= ev.getHistoricalX(startIdx, endIdx);
			float dy = ev.getY();
			dy -= ev.getHistoricalY(startIdx, endIdx);
			int t = 1;
			
			// A mostly vertical step is left to the child. For example, x moving 100 to 103 and y
			// moving 50 to 60 give dx 3 and dy 10, so false is returned; otherwise the grid's own
			// decision stands.
			if(Math.abs(dy) > Math.abs(dx)*t){
				//dy > dx
				return false;
			}else{
				return instance;
			}
		
		}
	}
}
