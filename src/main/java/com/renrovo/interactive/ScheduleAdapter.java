/*
 * Backs a two-dimensional schedule whose items are stored in a map keyed by Coordinates2D areas,
 * with separate row and column header lists. Items can be fetched by exact key or by a point that
 * falls in a key's area, or collected by area. updateDimensions keeps a bounding box from the
 * origin to the furthest item edge. Each setter replaces its collection and then calls its update
 * hook, and setItems also recomputes the dimensions and calls notifyDataSetChanged. In this class
 * the view getters return null, and the update hooks and onClick do nothing.
 */
package com.renrovo.interactive;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.ui.Coordinates2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ScheduleAdapter extends IBaseAdapter implements ILoggable, View.OnClickListener {

	private int mColumnHeaderTemplate;
	protected ArrayList<Object> mColumnHeaders;
	private Context mContext;
	private Coordinates2D mDimensions;
	private LayoutInflater mInflater;
	private int mItemTemplate;
	protected Map<Coordinates2D, Object> mItems;
	public ILogger mLogger = NullLogger.instance;
	private int mRowHeaderTemplate;
	protected LinkedList<Object> mRowHeaders;
	
	public ScheduleAdapter(Context context) {
		this(context, null, null, null);
	}
	/**
	 * The setters run in the order rows, columns, items, and each calls an overridable hook, so a
	 * subclass override runs here before the subclass's own field initializers.
	 */
	public ScheduleAdapter(Context context, Map<Coordinates2D, Object> items, ArrayList<Object> columnHeaders, LinkedList<Object> rowHeaders) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setRowHeaders(rowHeaders);
		setColumnHeaders(columnHeaders);
		setItems(items);
	}
	
	public Object getColumnHeader(int column) {
		return mColumnHeaders.get(column);
	}
	
	public int getColumnHeaderTemplate() {
		return mColumnHeaderTemplate;
	}
	
	public View getColumnHeaderView(int column, ViewGroup parent) {
		return null;
	}
	
	public ArrayList<Object> getColumnHeaders() {
		return mColumnHeaders;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	@Override
	public int getCount() {
		// Counts map entries, so with no items it is 0 and isEmpty reports true.
		return mItems.values().size();
	}
		
	public Coordinates2D getDimensions() {
		return mDimensions;
	}
	
	public LayoutInflater getInflater() {
		return mInflater;
	}

	public Object getItem(Point coords) {
		// Returns the first key whose area contains the point. If areas overlap, the map's
		// iteration order decides which item wins, and a point with no hit gives null.
		for (Coordinates2D c : mItems.keySet()) {
			if (c.contains(coords)) {
				mLogger.debug("ScheduleAdapter getItem coords = " + coords.toString() + ", found item = " + mItems.get(c).toString());
				return mItems.get(c);
			}
		}
		return null;
	}
	
	public Object getItem(Coordinates2D coords) {
		// Exact lookup, so it depends on Coordinates2D's equals and hashCode matching the stored
		// key.
		if (mItems.containsKey(coords)) {
			mLogger.debug("ScheduleAdapter getItem for coords = " + coords.toString() + ", found item = " + mItems.get(coords).toString());
			return mItems.get(coords);
		}
		return null;
	}
	
	@Override
	public long getItemId(Object position) {
		// Every item reports id 0, in line with hasStableIds returning false.
		return 0;
	}
	
	public int getItemTemplate() {
		return mItemTemplate;
	}
	
	public Map<Coordinates2D, Object> getItems() {
		return mItems;
	}
	
	public Map<Coordinates2D, Object> getItemsInside(Coordinates2D coords) {
		// Builds a new map on each call, but its values are the same objects the adapter holds.
		Map<Coordinates2D, Object> items = new HashMap<Coordinates2D, Object>();
		for (Map.Entry<Coordinates2D, Object> item : mItems.entrySet()) {
			mLogger.debug("ScheduleAdapter getItemsInside coords = " + coords.toString() + ", examining item = " + item.toString());			
			if (item.getKey().isInsideArea(coords)) {
				mLogger.info("ScheduleAdapter getItemsInside coords = " + coords.toString() + ", adding item = " + item.toString());
				items.put(item.getKey(), item.getValue());
			}
		}
		mLogger.debug("ScheduleAdapter getItemsInside total items found = " + items.values().size());		
		return items;
	}
	
	public ILogger getLogger() {
		return mLogger;
	}
	
	public Object getRowHeader(int row) {
		// List index lookup: an index outside the list throws IndexOutOfBoundsException, and on a
		// LinkedList the walk is linear in the index.
		return mRowHeaders.get(row);
	}
	
	public int getRowHeaderTemplate() {
		return mRowHeaderTemplate;
	}
	
	public View getRowHeaderView(int row, ViewGroup parent) {
		return null;
	}
	
	public LinkedList<Object> getRowHeaders() {
		return mRowHeaders;
	}
	
	public View getView(Coordinates2D coords, ViewGroup parent) {
		return null;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isEmpty() {
		if (getCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	public void setColumnHeaderTemplate(int template) {
		mColumnHeaderTemplate = template;
	}
	
	public void setColumnHeaders(ArrayList<Object> columnHeaders) {
		mColumnHeaders = new ArrayList<Object>();
		if (columnHeaders != null) {
			mColumnHeaders = columnHeaders;
		}
		updateColumnHeaderViews();
	}
	
	public void setItemTemplate(int template) {
		mItemTemplate = template;
	}
	
	public void setItems(Map<Coordinates2D, Object> items) {
		// A null argument leaves a fresh empty map. Otherwise the caller's map itself is kept, so
		// later changes to it show through without any of the updates below.
		mItems = new HashMap<Coordinates2D, Object>();
		if (items != null) {
			mItems = items;
		}
		updateDimensions();
		updateItemViews();
		notifyDataSetChanged();
	}

	@Override
	public void setLogger(ILogger logger) {
		mLogger = logger;
	}
	
	public void setRowHeaderTemplate(int template) {
		mRowHeaderTemplate = template;
	}
	
	public void setRowHeaders(LinkedList<Object> rowHeaders) {
		mRowHeaders = new LinkedList<Object>();
		if (rowHeaders != null) {
			mRowHeaders = rowHeaders;
		}		
		updateRowHeaderViews();
	}
	
	public void updateColumnHeaderViews() {
	}
	
	// Dimensions span from the origin to the largest X and Y reached by any item.
	protected void updateDimensions() {
		// Starting at 0 means an empty map gives (0,0)-(0,0) and negative coordinates never shrink
		// the box. Keys reaching X 5 and Y 3 give (0,0)-(5,3).
		int maxColumn = 0;
		int maxRow = 0;
		try {
			Iterator<Coordinates2D> iterator = getItems().keySet().iterator();
			while (iterator.hasNext()) {
				Coordinates2D coords = iterator.next();
				if (maxColumn < coords.getMaximumX()) {
					maxColumn = coords.getMaximumX();
				}
				if (maxRow < coords.getMaximumY()) {
					maxRow = coords.getMaximumY();
				}
			}
			mDimensions = new Coordinates2D(new Point(0, 0), new Point(maxColumn, maxRow));
			mLogger.verbose("ScheduleAdapter updateDimensions items = " + getItems().size() + ", updateDimensions = " + mDimensions.toString());
		} catch (Exception e) {
			mLogger.warning("ScheduleAdapter updateDimensions exception = " + e.getMessage());
		}
	}
	
	public void updateItemViews() {
	}
	
	public void updateRowHeaderViews() {
	}
}
