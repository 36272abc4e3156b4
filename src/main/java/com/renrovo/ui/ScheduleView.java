/*
 * Shows a two-dimensional schedule grid: a strip of column headers along the top, a strip of row
 * headers down the left, and a body of items placed by 1-based logical cell coordinates, all
 * supplied by a ScheduleAdapter. Touch events go through a GestureDetector: scrolls and flings
 * move the pending offsets mNextX/mNextY and request a layout. onLayout clamps those offsets,
 * turns them into a new viewport, rebuilds the three LinearLayout containers in the order column
 * headers, row headers, items, and then commits the pending values as current. Cell width and
 * height are read each time from the measured header view at index 0. Adapter data changes set
 * mDataChanged, so the next layout discards all children and starts again.
 */
package com.renrovo.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.ScheduleAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ScheduleView extends AdapterView<ScheduleAdapter> {
	
	public enum CELL_ALTERNATE_ON_TYPES {
		ROW, COLUMN
	}
	private CELL_ALTERNATE_ON_TYPES mCellAlternateColorOn;
	
	public enum COLUMN_HEADER_VALUE_TYPES {
		INTEGER, DATETIME
	}
	/**
	 * Set in the constructor from the columnHeaderValueType attribute; stays null when the
	 * attribute is absent or not "integer" or "datetime" in any letter case.
	 */
	private COLUMN_HEADER_VALUE_TYPES mColumnHeaderValueType;
	
	/**
	 * mCurrentViewport is the pixel rectangle laid out by the last onLayout, and mNewViewport is
	 * the one about to be laid out; the difference of their begin points gives the dx and dy
	 * handed to the layout and position helpers.
	 */
	private Coordinates2D mCurrentViewport;
	private Coordinates2D mNewViewport;
	
	protected Scroller mScroller;
	
	private Context mContext;
	private GestureDetector mGesture;
	ILogger mLogger;
	
	/**
	 * mCurrentX/mCurrentY hold the scroll offsets committed at the end of onLayout, and
	 * mNextX/mNextY hold the pending offsets that onScroll and the scroller move; the maxima stay
	 * at Integer.MAX_VALUE until recalculateTotalSize runs.
	 */
	protected int mCurrentX, mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	
	protected int mCurrentY, mNextY;
	private int mMaxY = Integer.MAX_VALUE;
	
	
	/**
	 * Written by the data observer and read in onLayout, both holding this view's monitor; a true
	 * value makes the next layout rebuild everything.
	 */
	private boolean mDataChanged;
	
	protected ScheduleAdapter mAdapter;
	
	/**
	 * Attribute names are looked up with a null namespace, so they match unprefixed attributes on
	 * this view's XML element.
	 */
	public static final String columnHeaderTemplate = "columnHeaderTemplate";
	private int mColumnHeaderTemplate;
	
	public static final String columnHeaderValueType = "columnHeaderValueType";
	/**
	 * Raw string of the columnHeaderValueWidth attribute, or null when it is absent.
	 */
	private String mColumnHeaderValueWidth;
	
	public static final String columnHeaderValueWidth = "columnHeaderValueWidth";
	/**
	 * Number of column widths that each column header view spans; defaults to 1 and scales both
	 * the header index step and the horizontal stride between headers.
	 */
	public static final String columnHeaderLabelStep = "columnHeaderLabelStep";
	private int mColumnHeaderLabelStep;
	
	public static final String itemTemplate = "itemTemplate";
	private int mItemTemplate;
	
	public static final String rowHeaderTemplate = "rowHeaderTemplate";
	private int mRowHeaderTemplate;
	
	private OnItemClickListener mOnItemClicked;
	private OnItemSelectedListener mOnItemSelected;
	
	
	private DataSetObserver mDataObserver;
	private boolean mShouldSelectItem = false;
	private int mShouldSelectItemPosition = 0;
	public boolean mAlwaysOverrideTouch = true;
	

	/**
	 * Containers for the three regions; each is created lazily by its layout method and set to
	 * null again by resetAllInternalLayouts, so every touch handler checks for null first.
	 */
	LinearLayout mColumnHeadersFrameLayout;
	LinearLayout mScheduleItemsFrameLayout;
	LinearLayout mRowHeadersFrameLayout;
	
	private android.widget.AdapterView.OnItemLongClickListener mOnItemLongClicked;
	/**
	 * Offsets for the column-header strip alone, measured without the row-header band;
	 * mColumnHeaderMaxX is its right scroll limit.
	 */
	protected int mColumnHeaderCurrentX;
	protected int mColumnHeaderNextX;
	private int mColumnHeaderMaxX = Integer.MAX_VALUE;
	
	/**
	 * mColumnHeaderRightViewIndex is the adapter index of the next column header to add and grows
	 * by the label step for each one added; the left index stays at -1 after initView.
	 */
	private int mColumnHeaderRightViewIndex = 0;
	private int mColumnHeaderLeftViewIndex = -1;
	
	/**
	 * Running sum of every horizontal dx applied to the column headers, used as the left edge of
	 * the first header.
	 */
	private int mColumnHeaderDisplayHorizontalOffset = 0;
	
	protected int mRowHeaderCurrentY;
	protected int mRowHeaderNextY;
	private int mRowHeaderMaxY = Integer.MAX_VALUE;

	/**
	 * mRowHeaderBottomViewIndex is the adapter index of the next row header to add and grows by
	 * one per row; mRowHeaderDisplayVerticalOffset is the running sum of vertical dy values used
	 * as the first row's top.
	 */
	private int mRowHeaderBottomViewIndex = 0;
	private int mRowHeaderTopViewIndex = -1;
	private int mRowHeaderDisplayVerticalOffset = 0;
	
	/**
	 * Running sums of dx and dy that positionScheduleItems adds to every item after it has been
	 * placed at its grid pixel position.
	 */
	private int mScheduleItemDisplayVerticalOffset = 0;
	private int mScheduleItemDisplayHorizontalOffset = 0;

	/**
	 * This subclass of {@link android.view.GestureDetector.OnGestureListener}
	 * scrolls the {@link android.widget.AdapterView} accordingly on horizontal fling.
	 */
	
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		
		// Compares in screen coordinates, using getLocationOnScreen and the raw event position, so
		// the result does not depend on which nested container holds the view.
		private boolean isEventWithinView(MotionEvent e, View v) {
			Rect viewRect = new Rect();
			int[] childPosition = new int[2];
			v.getLocationOnScreen(childPosition);
			int left = childPosition[0];
			int right = left + v.getWidth();
			int top = childPosition[1];
			int bottom = top + v.getHeight();
			viewRect.set(left, top, right, bottom);
			return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
		}

		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android.view.MotionEvent)
		 */
		public boolean onDown(MotionEvent e) {
			// Delegates to the view's own protected onDown and onFling so that subclasses can
			// override them.
			return ScheduleView.this.onDown(e);
		}

		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return ScheduleView.this.onFling(e1, e2, velocityX, velocityY);
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android.view.MotionEvent)
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			// Before the first layout there is no item container and nothing to long-press.
			if (mScheduleItemsFrameLayout == null) {
				return;
			}
			for (int i = 0; i < mScheduleItemsFrameLayout.getChildCount(); i++) {
				View child = mScheduleItemsFrameLayout.getChildAt(i);
				if (isEventWithinView(e, child)) {
					if (ScheduleView.this.isViewAHeader(child)) {
						// headers are skipped
						continue;
					}
					if (mOnItemLongClicked != null) {
						// The reported position is i + 1 + mColumnHeaderLeftViewIndex; with the
						// left index at its initView value of -1 this is simply i, so a press on
						// the third child reports position 2 and getItemId(2).
						mOnItemLongClicked.onItemLongClick(ScheduleView.this, child, i + (1 + mColumnHeaderLeftViewIndex), mAdapter.getItemId(i + (1 + mColumnHeaderLeftViewIndex)));
					}
					break;
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {	
			// Keeps an enclosing scroll container from intercepting the rest of this gesture once
			// it has begun to scroll the grid.
			ScheduleView.this.getParent().requestDisallowInterceptTouchEvent(true);
			
			synchronized(ScheduleView.this){
				// distanceX and distanceY are the previous position minus the current one, so
				// dragging the finger left raises the offset; the fractional part of each event's
				// distance is dropped by the int cast, and the lock matches the one onLayout holds
				// while reading these fields.
				mNextX += (int) distanceX;							
				mNextY += (int) distanceY;
			}
			requestLayout();
			return true;
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.view.GestureDetector.SimpleOnGestureListener#onSingleTapConfirmed(android.view.MotionEvent)
		 */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Before the first layout the tap is not consumed, so the detector reports it as
            // unhandled.
            if (mScheduleItemsFrameLayout == null){
               return false;
            }
            
            // Only the first child whose on-screen rectangle contains the tap is handled; the loop
            // returns on that child.
            for(int i = 0; i < mScheduleItemsFrameLayout.getChildCount(); i++){
                View child = mScheduleItemsFrameLayout.getChildAt(i);
                if(!isEventWithinView(e, child)){
                    continue;
                }

                mLogger.debug("ScheduleView onSingleTapConfirmed child left = " + child.getLeft() + ", top = " + child.getTop() + ", right = " + child.getRight() + ", bottom = " + child.getBottom());
                
                Point pixelBegin = new Point(child.getLeft(), child.getTop());                
                Point logicalBegin = findLogicalDimensions(pixelBegin);                
                Point pixelEnd = new Point(child.getRight(), child.getBottom());
                Point logicalEnd = findLogicalDimensions(pixelEnd);
                
                Coordinates2D coordinates = new Coordinates2D(logicalBegin, logicalEnd);
                
                // The click goes to the adapter's onClick and to the listener only when a click
                // listener is set.
                if (mOnItemClicked != null) {
                    mLogger.debug("ScheduleView onSingleTapConfirmed mOnItemClicked");
                    mAdapter.onClick(child);
                    // The child index within the item container is passed both as the position and
                    // as the argument to getItemId.
                    mOnItemClicked.onItemClick(ScheduleView.this, child, i, mAdapter.getItemId(i));
                }

                if (mOnItemSelected != null) {
                    mLogger.debug("ScheduleView onSingleTapConfirmed mOnItemSelected");
                }

                return true;
            }
            // A tap that hits no child is still reported as handled.
            return true;
        }
    };

	public ScheduleView(Context context, AttributeSet attrs) {
		// Uses a default style of 0.
		this(context, attrs, 0);
	}

	public ScheduleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Logging goes to NullLogger until setLogger installs a real logger.
		mLogger = NullLogger.instance;

		// onChanged only flags the change and lets the next onLayout rebuild the views, while
		// onInvalidated clears all state at once through reset.
		mDataObserver = new DataSetObserver(){
			@Override
			public void onChanged() {
				synchronized(ScheduleView.this){
					mDataChanged = true;
				}
				// Setting the same empty view again makes AdapterView re-check whether the empty
				// view should be shown for the changed data.
				setEmptyView(getEmptyView());
				invalidate();
				requestLayout();
			}

			@Override
			public void onInvalidated() {
				reset();
				invalidate();
				requestLayout();
			}
		};

		this.mContext = context;
		// Template resource ids default to 0 when their attribute is missing; they are later
		// handed to the adapter by setAdapter.
		mItemTemplate = getItemTemplate(context, attrs);
		mColumnHeaderTemplate = getColumnHeaderTemplate(context, attrs);
		mRowHeaderTemplate = getRowHeaderTemplate(context, attrs);
		mColumnHeaderLabelStep = getColumnHeaderLabelStep(context, attrs);
		mColumnHeaderValueWidth = getColumnHeaderValueWidth(context, attrs);
		String valueType = getColumnHeaderValueType(context, attrs);
		// getAttributeValue returns null when the columnHeaderValueType attribute is missing. A
		// missing value or one other than integer or datetime leaves the type null.
		if("integer".equalsIgnoreCase(valueType)){
			mColumnHeaderValueType = COLUMN_HEADER_VALUE_TYPES.INTEGER;
		}
		else if("datetime".equalsIgnoreCase(valueType)){
			mColumnHeaderValueType = COLUMN_HEADER_VALUE_TYPES.DATETIME;
		}
		// initView must run after super so that getContext returns the context used for the
		// Scroller and GestureDetector.
		initView();
	}
	
	/**
	 * Adds one column header to its container and places it at left_start_pos with exactly one
	 * column width and height. A child that is already present is removed first, and the index is
	 * lowered by the label step, so that re-adding it leaves mColumnHeaderRightViewIndex advanced
	 * only once. Missing layout params default to MATCH_PARENT in both directions.
	 */
	private void addAndMeasureColumnHeaderChild(View child, int viewPos, int left_start_pos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);				
		}
		if (mColumnHeadersFrameLayout != null && mColumnHeadersFrameLayout.indexOfChild(child) >= 0) {
			mLogger.warning("ScheduleView addAndMeasureColumnHeaderChild child already found, removing");
			mColumnHeadersFrameLayout.removeView(child);
			mColumnHeaderRightViewIndex -= getColumnHeaderLabelStep();
		}
		mColumnHeadersFrameLayout.addView(child, viewPos, params);
		mColumnHeaderRightViewIndex += getColumnHeaderLabelStep();
		int childWidth = getMeasuredColumnHeaderTotalWidth();
		int childHeight = getMeasuredColumnHeaderTotalHeight();
		child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		child.layout(left_start_pos, 0, left_start_pos + getMeasuredColumnHeaderTotalWidth(), getMeasuredColumnHeaderTotalHeight());
		mLogger.debug("ScheduleView addAndMeasureColumnHeaderChild(View, int, int) laying out, left_start_pos = " + left_start_pos+ ", child.getMeasuredWidth() = " + child.getMeasuredWidth());
	}
	
	/**
	 * Row-header counterpart of addAndMeasureColumnHeaderChild: a child already present is removed
	 * and the index lowered by one, then the child is added, the index is raised by one, and the
	 * child is placed at top_start_pos with one row width and height.
	 */
	private void addAndMeasureRowHeaderChild(View child, int viewPos, int top_start_pos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);				
		}
		if (mRowHeadersFrameLayout != null && mRowHeadersFrameLayout.indexOfChild(child) >= 0) {
			mLogger.warning("ScheduleView addAndMeasureRowHeaderChild child already found, removing");
			mRowHeadersFrameLayout.removeView(child);
			mRowHeaderBottomViewIndex -= 1;
		}
		mRowHeadersFrameLayout.addView(child, viewPos, params);
		mRowHeaderBottomViewIndex += 1;
		int childWidth = getMeasuredRowHeaderTotalWidth();
		int childHeight = getMeasuredRowHeaderTotalHeight();
		child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		child.layout(0, top_start_pos, getMeasuredRowHeaderTotalWidth(), top_start_pos + getMeasuredRowHeaderTotalHeight());
		mLogger.debug("ScheduleView addAndMeasureRowHeaderChild laying out, top_start_pos = " + top_start_pos + ", child.getMeasuredHeight() = " + child.getMeasuredHeight());
	}
	
	private void fillColumnHeaderList(int dx) {
		mLogger.info("ScheduleView fillColumnHeaderList mColumnHeadersFrameLayout child count = " + mColumnHeadersFrameLayout.getChildCount());
		// Filling always starts from the container's left edge; dx only shortens the loop's width
		// limit.
		int edge = 0;
		fillColumnHeaderListRight(edge, dx);
	}
	
	/**
	 * Adds column headers from the adapter until one of three limits is reached: edge + dx reaches
	 * the container's measured width, the index reaches the last logical column of the new
	 * viewport, or the adapter has no more headers. Each header moves edge by its width times the
	 * label step, so with 100 px headers and a step of 2 the headers start at 0, 200 and 400 and
	 * use adapter indexes 0, 2 and 4.
	 */
	private void fillColumnHeaderListRight(int edge, int dx) {
		mLogger.info("ScheduleView fillColumnHeaderListRight start rightEdge = " + edge + ", dx = " + dx + ", mColumnHeaderRightViewIndex = " + mColumnHeaderRightViewIndex); 
		
		Coordinates2D viewport = getNewViewport();
		Point viewPortEnd = viewport.getEnd();
		Point logicalDimensions = findLogicalDimensions(viewPortEnd);
		int maxColumns = logicalDimensions.x;
		
		while (edge + dx < mColumnHeadersFrameLayout.getMeasuredWidth() && 
			   mColumnHeaderRightViewIndex < maxColumns && 
			   mColumnHeaderRightViewIndex < mAdapter.getColumnHeaders().size()) {
            View child = mAdapter.getColumnHeaderView(mColumnHeaderRightViewIndex, mColumnHeadersFrameLayout);    
            
            addAndMeasureColumnHeaderChild(child, -1, edge);

            edge += (child.getMeasuredWidth() * getColumnHeaderLabelStep());
            // This check runs after addAndMeasureColumnHeaderChild has already advanced the index.
            // The scroll limit becomes the filled width plus the current offset minus the visible
            // width, and it is floored at 0 so that a strip narrower than the view cannot scroll.
            if(mColumnHeaderRightViewIndex == mAdapter.getColumnHeaders().size() - 1)
            	mColumnHeaderMaxX = edge + mColumnHeaderCurrentX - mColumnHeadersFrameLayout.getWidth();

            if (mColumnHeaderMaxX < 0)
            	mColumnHeaderMaxX = 0;

            mLogger.debug("ScheduleView fillColumnHeaderListRight CHILD rightEdge = " + edge + ", dx = " + dx + ", mColumnHeaderRightViewIndex = " + mColumnHeaderRightViewIndex); 
        }
	}

	/**
	 * Row-header counterpart of fillColumnHeaderListRight: it stacks rows down from bottomEdge,
	 * one row height apart, limited by the container's measured height, the last logical row of
	 * the new viewport and the adapter's row count, and it sets mRowHeaderMaxY the same way.
	 */
	private void fillRowHeaderListBottom(int bottomEdge, int dy){
		mLogger.info("ScheduleView fillRowHeaderListBottom start bottomEdge = " + bottomEdge + ", dy = " + dy + ", mRowHeaderBottomViewIndex = " + mRowHeaderBottomViewIndex); 
		
		Coordinates2D viewport = getNewViewport();
		Point viewPortEnd = viewport.getEnd();
		Point logicalDimensions = findLogicalDimensions(viewPortEnd);
		int maxRows = logicalDimensions.y;
		
		
		while (bottomEdge + dy < mRowHeadersFrameLayout.getMeasuredHeight() &&				
			   mRowHeaderBottomViewIndex < maxRows && mRowHeaderBottomViewIndex < mAdapter.getRowHeaders().size()) {
            View child = mAdapter.getRowHeaderView(mRowHeaderBottomViewIndex, mRowHeadersFrameLayout);            
            
            addAndMeasureRowHeaderChild(child, -1, bottomEdge);
            
            bottomEdge += child.getMeasuredHeight();
            
            if(mRowHeaderBottomViewIndex == mAdapter.getRowHeaders().size() - 1)
            	mRowHeaderMaxY = bottomEdge + mRowHeaderCurrentY - mRowHeadersFrameLayout.getHeight();
            
            if (mRowHeaderMaxY < 0)
            	mRowHeaderMaxY = 0;
            
            mLogger.debug("ScheduleView fillRowHeaderListBottom CHILD bottomEdge = " + bottomEdge + ", dy = " + dy + ", mRowHeaderBottomViewIndex = " + mRowHeaderBottomViewIndex); 
        }
	}
	
	/**
	 * Places each adapter item inside the item container from its 1-based logical cell range. For
	 * example, with 100 px columns and 40 px rows, an item from cell (2,3) to cell (3,3) gets
	 * pixelBegin (100,80) and pixelEnd (300,120). These positions are relative to the item
	 * container, so the header bands are not added.
	 */
	private void fillScheduleItems(HashMap<Coordinates2D, Object> value) {
		Iterator<Map.Entry<Coordinates2D, Object>> iterator = value.entrySet().iterator();		
		while (iterator.hasNext()) {
			Map.Entry<Coordinates2D, Object> next = iterator.next();
			Point itemPointBegin = next.getKey().getMinimumCoord();
			Point itemPointEnd = next.getKey().getMaximumCoord();
			
			// compute position in pixels of items
			Point pixelBegin = new Point(
				(itemPointBegin.x - 1) * getMeasuredColumnHeaderTotalWidth(), 
				(itemPointBegin.y - 1) * getMeasuredRowHeaderTotalHeight());
			
			Point pixelEnd = new Point(
				(itemPointEnd.x) * getMeasuredColumnHeaderTotalWidth(), 
				(itemPointEnd.y) * getMeasuredRowHeaderTotalHeight());
			
			// have the adapter retrieve the correct view to draw
			View itemView = mAdapter.getView(next.getKey(), mScheduleItemsFrameLayout);
			
			// try adding and drawing it
			if (measureAndAddChildView(itemView, -1, pixelBegin, pixelEnd)){
				mLogger.debug("ScheduleView fillScheduleItems added item for coordinates begin = " + itemPointBegin.toString() + ", end = " + itemPointEnd);
			}
			else {
				mLogger.warning("ScheduleView fillScheduleItems item for coordinates begin = " + itemPointBegin.toString() + ", end = " + itemPointEnd + " NOT added, view null!");
			}
		}
	}
	
	/**
	 * Turns a pixel point in this view's coordinates into 1-based logical column and row numbers,
	 * giving 0 for points inside the header bands. With an 80 px row-header width and 100 px
	 * columns, x = 285 gives (285 - 80) / 100 + 1 = 3; with a 30 px column-header height, y = 30
	 * gives 0. A header size of 0 makes the integer division throw. The exception is caught and
	 * the point is returned as computed so far: (0,0) if the x division fails, and x with y = 0 if
	 * only the y division fails.
	 */
	private Point findLogicalDimensions(Point pixelDim) {
		Point logicaldim = new Point(0,0);
		
		mLogger.debug("ScheduleView findLogicalDimensions pixelDim.x = " + pixelDim.x + ", pixelDim.y = " + pixelDim.y);
		
		try{
			
			if(pixelDim.x <= getMeasuredRowHeaderTotalWidth()){
				logicaldim.x = 0;				
			}
			else{
				logicaldim.x = ((pixelDim.x - getMeasuredRowHeaderTotalWidth()) / getMeasuredColumnHeaderTotalWidth()) + 1;
			}
			
			if(pixelDim.y <= getMeasuredColumnHeaderTotalHeight()){
				logicaldim.y = 0;				
			}
			else{
				logicaldim.y = ((pixelDim.y - getMeasuredColumnHeaderTotalHeight()) / getMeasuredRowHeaderTotalHeight()) + 1;
			}
			
			mLogger.debug("ScheduleView findLogicalDimensions logicaldim.x = " + logicaldim.x + ", logicaldim.y = " + logicaldim.y);
			
			return logicaldim;
		}
		catch (Exception e) {
			mLogger.warning("ScheduleView findLogicalDimensions exception, pixelDim = " + pixelDim.toString() + ", exception = " + e.toString());
		}
		
		return logicaldim;
	}
	
	private static int getColumnHeaderLabelStep(Context context, AttributeSet attrs){
		return attrs.getAttributeIntValue(null, columnHeaderLabelStep, 1);
	}
	
	private static int getColumnHeaderTemplate(Context context, AttributeSet attrs){
		return attrs.getAttributeResourceValue(null, columnHeaderTemplate, 0);
	}
	
	private static String getColumnHeaderValueType(Context context, AttributeSet attrs){
		return attrs.getAttributeValue(null, columnHeaderValueType);
	}
	
	private static String getColumnHeaderValueWidth(Context context, AttributeSet attrs){
		return attrs.getAttributeValue(null, columnHeaderValueWidth);
	}
	
	private static int getItemTemplate(Context context, AttributeSet attrs){
		return attrs.getAttributeResourceValue(null, itemTemplate, 0);
	}	
	
	/**
	 * Each call fetches and measures header view 0 from the adapter up to four times and adds its
	 * vertical padding to its measured height; the result is 0 when the adapter returns no view.
	 * An adapter must be set before any of these size getters is called.
	 */
	private int getMeasuredColumnHeaderTotalHeight() {
		if(this.getMeasuredColumnHeaderView() != null) 
			return this.getMeasuredColumnHeaderView().getPaddingTop() + this.getMeasuredColumnHeaderView().getMeasuredHeight() + this.getMeasuredColumnHeaderView().getPaddingBottom();
		return 0;
	}

	private int getMeasuredColumnHeaderTotalWidth() {
		if(this.getMeasuredColumnHeaderView() != null) 
			return this.getMeasuredColumnHeaderView().getPaddingLeft() + this.getMeasuredColumnHeaderView().getMeasuredWidth() + this.getMeasuredColumnHeaderView().getPaddingRight();
		return 0;		
	}

	/**
	 * Measures the first column header with AT_MOST specs bounded by this view's current size, so
	 * its natural size, capped at the view's size, becomes the column cell size used everywhere.
	 */
	private View getMeasuredColumnHeaderView() {
		View res = mAdapter.getColumnHeaderView(0, this);
		if(res != null){
			int ws = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
			int hs = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
			res.measure(ws, hs);
			return res;
		}
		else 
			return null;
	}
	
	private int getMeasuredRowHeaderTotalHeight() {
		if(this.getMeasuredRowHeaderView() != null) 
			return this.getMeasuredRowHeaderView().getPaddingTop() + this.getMeasuredRowHeaderView().getMeasuredHeight() + this.getMeasuredRowHeaderView().getPaddingBottom(); 
		return 0;
	}

	private int getMeasuredRowHeaderTotalWidth() {
		if(this.getMeasuredRowHeaderView() != null) 
			return this.getMeasuredRowHeaderView().getPaddingLeft() + this.getMeasuredRowHeaderView().getMeasuredWidth() + this.getMeasuredRowHeaderView().getPaddingRight();
		return 0;
	}

	/**
	 * Row-header counterpart of getMeasuredColumnHeaderView; the measured first row header sets
	 * the row height and the width of the left band.
	 */
	private View getMeasuredRowHeaderView() {
		View res = mAdapter.getRowHeaderView(0, this);
		if(res != null){
			int ws = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
			int hs = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
			res.measure(ws, hs);
			return res;
		}
		else 
			return null;
	}
	
	private static int getRowHeaderTemplate(Context context, AttributeSet attrs){
		return attrs.getAttributeResourceValue(null, rowHeaderTemplate, 0);
	}
	
	/**
	 * Takes x and y in this view's coordinates and shifts them into the item container, whose
	 * children report positions relative to it. Returns the index of the first child containing
	 * the point, or -1 when there is none or no container exists yet.
	 */
	private int indexForView(int x, int y) {
		int result = -1;	
		if (mScheduleItemsFrameLayout == null)
			return result;		
		Rect rect = new Rect(); 
		for (int i = 0; i < mScheduleItemsFrameLayout.getChildCount(); i++) {
            View child = mScheduleItemsFrameLayout.getChildAt(i);            
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getTop();
            int bottom = child.getBottom();            
            rect.set(left, top, right, bottom);            
            boolean heightContained = rect.contains(x - mScheduleItemsFrameLayout.getLeft(), y - mScheduleItemsFrameLayout.getTop());

            if (heightContained) {
                result = i;
                break;
            }
		}
		return result;
	}

	/**
	 * Returns every scroll offset, header index and display offset to its starting value, clears
	 * both viewports so that recalculateViewPorts sets them again, and creates a fresh Scroller
	 * and GestureDetector, which drops any fling or gesture in progress.
	 */
	private void initView() {
		synchronized(this){
			mColumnHeaderLeftViewIndex = -1;
			mColumnHeaderRightViewIndex = 0;
			mColumnHeaderDisplayHorizontalOffset = 0;
			
			mColumnHeaderCurrentX = 0;
			mColumnHeaderNextX = 0;
			mColumnHeaderMaxX = Integer.MAX_VALUE;

			mRowHeaderTopViewIndex = -1;
			mRowHeaderBottomViewIndex = 0;
			mRowHeaderDisplayVerticalOffset = 0;
			
			mRowHeaderCurrentY = 0;
			mRowHeaderNextY = 0;
			mRowHeaderMaxY = Integer.MAX_VALUE;
			
			mScheduleItemDisplayVerticalOffset = 0;
			mScheduleItemDisplayHorizontalOffset = 0;
			
			mCurrentX = 0;
			mNextX = 0;
			mMaxX = Integer.MAX_VALUE;
			
			mCurrentY = 0;
			mNextY = 0;
			mMaxY = Integer.MAX_VALUE;
			
			setCurrentViewport(new Coordinates2D());
			setNewViewport(new Coordinates2D());
			
			mScroller = new Scroller(getContext());
			mGesture = new GestureDetector(getContext(), mOnGesture);			
		}
	}
	
	private void layoutColumnHeaders() {
		// dx is the current begin minus the new begin, the opposite of the scroll delta: scrolling
		// the viewport from x = 0 to x = 50 gives dx = -50, which moves the headers 50 px left.
		int dx = getCurrentViewport().getBegin().x - getNewViewport().getBegin().x;
		
		mLogger.debug("ScheduleView layoutColumnHeaders, dx = " + dx);
		
		// The container is created again after each reset and sized to the strip right of the
		// row-header band and one header tall.
		if (mColumnHeadersFrameLayout == null) {
			mLogger.debug("ScheduleView layoutColumnHeaders creating new frame layout!");
			mColumnHeadersFrameLayout = new LinearLayout(mContext);
			
			LayoutParams colHeadersParams = mColumnHeadersFrameLayout.getLayoutParams();
			if (colHeadersParams == null){
				colHeadersParams = new LayoutParams(getWidth() - getMeasuredRowHeaderTotalWidth(), getMeasuredColumnHeaderTotalHeight());				
			}
			
			addViewInLayout(mColumnHeadersFrameLayout, -1, colHeadersParams, true);
		}
		
		mLogger.debug("ScheduleView layoutColumnHeaders remeasuring and laying out");
		final int childWidth = getWidth() - getMeasuredRowHeaderTotalWidth();
		final int childHeight = getMeasuredColumnHeaderTotalHeight();
		
		// The container must be measured before filling, because fillColumnHeaderListRight stops
		// at its measured width.
		mColumnHeadersFrameLayout.measure(
			MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), 
			MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
				
		fillColumnHeaderList(dx);
		positionColumnHeaderItems(dx);
		
		// Places the strip along the top, starting where the row-header band ends.
		mColumnHeadersFrameLayout.layout(0 + getMeasuredRowHeaderTotalWidth(), 0, getWidth(), getMeasuredColumnHeaderTotalHeight());		
	}
	
	/**
	 * Vertical counterpart of layoutColumnHeaders: it creates a vertical container in the left
	 * band below the column headers, fills it from the top, shifts it by dy and lays it out.
	 */
	private void layoutRowHeaders() {
		int dy = getCurrentViewport().getBegin().y - getNewViewport().getBegin().y;

		mLogger.debug("ScheduleView layoutRowHeaders dy = " + dy);
		
		if (mRowHeadersFrameLayout == null) {
			mLogger.debug("ScheduleView layoutRowHeaders creating new frame layout!");
			mRowHeadersFrameLayout = new LinearLayout(mContext);
			mRowHeadersFrameLayout.setOrientation(LinearLayout.VERTICAL);
			
			LayoutParams rowHeadersparams = mRowHeadersFrameLayout.getLayoutParams();
			if (rowHeadersparams == null){
				rowHeadersparams = new LayoutParams(getMeasuredRowHeaderTotalWidth(), getHeight() - getMeasuredColumnHeaderTotalHeight());				
			}
			
			addViewInLayout(mRowHeadersFrameLayout, -1, rowHeadersparams, true);
		}

		mLogger.debug("ScheduleView layoutRowHeaders mRowHeadersFrameLayout remeasuring and laying out, child count = " + mRowHeadersFrameLayout.getChildCount());	
		final int childWidth = getMeasuredRowHeaderTotalWidth();
		final int childHeight = getHeight() - getMeasuredColumnHeaderTotalHeight();
		
		mRowHeadersFrameLayout.measure(
			MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), 
			MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		
		fillRowHeaderListBottom(0, dy);
		positionRowHeaderItems(dy);
		
		mRowHeadersFrameLayout.layout(0, getMeasuredColumnHeaderTotalHeight(), getMeasuredRowHeaderTotalWidth(), getHeight());		
	}

	/**
	 * Builds the item area below the column headers and right of the row headers, places every
	 * adapter item at its grid position, then shifts all items by the accumulated dx and dy.
	 */
	private void layoutScheduleItems() {
		int dx = getCurrentViewport().getBegin().x - getNewViewport().getBegin().x;
		int dy = getCurrentViewport().getBegin().y - getNewViewport().getBegin().y;
		
		mLogger.debug("ScheduleView layoutScheduleItems, dx = " + dx + ", dy = " + dy);
		
		if (mScheduleItemsFrameLayout == null) {
			mLogger.debug("ScheduleView layoutScheduleItems creating new frame layout!");
			mScheduleItemsFrameLayout = new LinearLayout(mContext);
			
			LayoutParams scheduleItemsParams = mScheduleItemsFrameLayout.getLayoutParams();
			if (scheduleItemsParams == null){
				scheduleItemsParams = new LayoutParams(getWidth() - getMeasuredRowHeaderTotalWidth(), getHeight() - getMeasuredColumnHeaderTotalHeight());				
			}
			
			addViewInLayout(mScheduleItemsFrameLayout, -1, scheduleItemsParams, true);
		}
		
		mLogger.debug("ScheduleView layoutScheduleItems mScheduleItemsFrameLayout remeasuring and laying out, child count = " + mScheduleItemsFrameLayout.getChildCount());	
		final int childWidth = getWidth() - getMeasuredRowHeaderTotalWidth();
		final int childHeight = getHeight() - getMeasuredColumnHeaderTotalHeight();
		
		mScheduleItemsFrameLayout.measure(
			MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), 
			MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		
		// Items are taken from a copy of the adapter's map, so the loop in fillScheduleItems
		// iterates the copy and not the adapter's own map.
		HashMap<Coordinates2D, Object> items = new HashMap<Coordinates2D, Object>(mAdapter.getItems());
		
		fillScheduleItems(items);
		positionScheduleItems(dx, dy);
		
		mScheduleItemsFrameLayout.layout(getMeasuredRowHeaderTotalWidth(), getMeasuredColumnHeaderTotalHeight(), getWidth(), getHeight());		
	}

	/**
	 * Adds one item view and lays it out over the pixel rectangle from pixelPos to
	 * pixelDimensions, inset by the child's own padding. With pos (100,80), end (300,120) and 4 px
	 * padding on every side the bounds become (104,84,296,116). The AT_MOST measure only lets the
	 * child compute its content; its bounds come from the explicit layout call. Missing params
	 * default to the full span of the rectangle. Returns false for a null child.
	 */
	private boolean measureAndAddChildView(View child, int viewPos, Point pixelPos, Point pixelDimensions) {
		if (child != null) {
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(pixelDimensions.x - pixelPos.x, pixelDimensions.y - pixelPos.y);				
			}
			if (mScheduleItemsFrameLayout != null && mScheduleItemsFrameLayout.indexOfChild(child) >= 0) {
				mLogger.warning("ScheduleView addAndMeasureRowHeaderChild child already found, removing");
				mScheduleItemsFrameLayout.removeView(child);
			}
			mScheduleItemsFrameLayout.addView(child, viewPos, params);
			
			// let the view know how much space it can use at most
			int childWidth = getWidth();
			int childHeight = getHeight();
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));

			// finally layout the view considering its padding, adding it to the position
			child.layout(
				pixelPos.x + child.getPaddingLeft(), 
				pixelPos.y + child.getPaddingTop(), 
				pixelDimensions.x - child.getPaddingRight(), 
				pixelDimensions.y - child.getPaddingBottom());
						
			child.invalidate();
			
			mLogger.debug("ScheduleView measureAndAddChildView child.layout begin = " + pixelPos.toString() + ", end = " + pixelDimensions.toString());	
			mLogger.debug("ScheduleView measureAndAddChildView child.params width = " + params.width + ", height = " + params.height);
			
			return true; 
		}
		else {
			return false;
		}
	}
	
	/**
	 * Runs only when there are headers and dx is not zero. It adds dx to the running offset and
	 * lays the headers out again from that edge, with a stride of width times step. For example,
	 * with an offset of 0, dx = -50, 100 px headers and a step of 2, the lefts become -50, 150 and
	 * 350.
	 */
	private void positionColumnHeaderItems(int dx) {
		if(mColumnHeadersFrameLayout.getChildCount() > 0 && dx != 0){
			mLogger.debug("ScheduleView positionColumnHeaderItems dx = " + dx + ", mColumnHeaderDisplayHorizontalOffset = " + mColumnHeaderDisplayHorizontalOffset);
			mColumnHeaderDisplayHorizontalOffset += dx;

			
			int left = mColumnHeaderDisplayHorizontalOffset;
			for(int i = 0; i < mColumnHeadersFrameLayout.getChildCount(); ++i){
				View child = mColumnHeadersFrameLayout.getChildAt(i);
				child.layout(left, 0, left + getMeasuredColumnHeaderTotalWidth(), getMeasuredColumnHeaderTotalHeight());
				left += getMeasuredColumnHeaderTotalWidth() * getColumnHeaderLabelStep();
				
				mLogger.debug("ScheduleView positionColumnHeaderItems for loop end left = " + left);
			}
		}
	}
	
	/**
	 * Vertical counterpart of positionColumnHeaderItems: rows are laid out again from the
	 * accumulated top offset, one row height apart.
	 */
	private void positionRowHeaderItems(int dy) {
		if(mRowHeadersFrameLayout.getChildCount() > 0 && dy != 0){
			mLogger.debug("ScheduleView positionItems dx = " + dy + ", mRowHeaderDisplayOffset = " + mRowHeaderDisplayVerticalOffset);
			mRowHeaderDisplayVerticalOffset += dy;
			int top = mRowHeaderDisplayVerticalOffset;

			for(int i = 0; i < mRowHeadersFrameLayout.getChildCount(); ++i){
				View child = mRowHeadersFrameLayout.getChildAt(i);
				child.layout(0, top, getMeasuredRowHeaderTotalWidth(), top + getMeasuredRowHeaderTotalHeight());
				top += getMeasuredRowHeaderTotalHeight();
				
				mLogger.debug("ScheduleView positionItems for loop end top = " + top);
			}
		}
	}
	
	/**
	 * Unlike the header versions, this also runs when dx and dy are zero. Each child has just been
	 * placed at its absolute grid rectangle, so adding the cumulative offsets moves it by the
	 * total scroll; with a horizontal offset of -150, a child at left 100 moves to -50.
	 */
	private void positionScheduleItems(int dx, int dy) {
		if(mScheduleItemsFrameLayout.getChildCount() > 0){
			mLogger.debug("ScheduleView positionScheduleItems dx = " + dx + ", dy = " + dy + ", mScheduleItemDisplayHorizontalOffset = " + mScheduleItemDisplayHorizontalOffset + ", mScheduleItemDisplayVerticalOffset = " + mScheduleItemDisplayVerticalOffset);
			mScheduleItemDisplayVerticalOffset += dy;
			mScheduleItemDisplayHorizontalOffset += dx;
			
			for(int i = 0; i < mScheduleItemsFrameLayout.getChildCount(); ++i){
				View child = mScheduleItemsFrameLayout.getChildAt(i);
				
				int top = child.getTop() + mScheduleItemDisplayVerticalOffset;
				int left = child.getLeft() + mScheduleItemDisplayHorizontalOffset;				
				child.layout(left, top, left + child.getWidth(), top + child.getHeight());
							
				child.invalidate();
				
				mLogger.debug("ScheduleView positionScheduleItems for loop end left = " + left + ", top = " + top);
			}
		}
	}
	
	/**
	 * Sets the scroll limits from the adapter's largest logical coordinates: with an 80 px
	 * row-header width, 100 px columns and a maximum x of 10, mMaxX = 80 + 100 * 9 = 980 and
	 * mColumnHeaderMaxX = 900.
	 */
	private void recalculateTotalSize() {
		Coordinates2D currentViewport = mAdapter.getDimensions();
		
		mMaxX = getMeasuredRowHeaderTotalWidth() + getMeasuredColumnHeaderTotalWidth() * (currentViewport.getMaximumX() - 1);
		mMaxY = getMeasuredColumnHeaderTotalHeight() + getMeasuredRowHeaderTotalHeight() * (currentViewport.getMaximumY() - 1);
		
		mColumnHeaderMaxX = getMeasuredColumnHeaderTotalWidth() * (currentViewport.getMaximumX() - 1);
		
		mLogger.debug("ScheduleView recalculateTotalSize mMaxX = " + mMaxX + ", mMaxY = " + mMaxY);
	}
	
	/**
	 * Sets up the viewports on the first pass, with the current one covering (0,0) to the view's
	 * size and the new one copying it. While next and current offsets differ, the new viewport is
	 * the current one moved by their difference: with a current viewport of (0,0)-(480,800) and
	 * mNextX 50 px ahead, it becomes (50,0)-(530,800).
	 */
	private void recalculateViewPorts() {
		if(getCurrentViewport().equals(Coordinates2D.empty)){
			mLogger.debug("ScheduleView recalculateViewPorts initializing mCurrentViewport");
			setCurrentViewport(new Coordinates2D(new Point(0,0), new Point(getWidth(), getHeight())));
		}
		if(getNewViewport().equals(Coordinates2D.empty)){
			mLogger.debug("ScheduleView recalculateViewPorts initializing mNewViewport");
			setNewViewport(getCurrentViewport());
		}
		
		if(mCurrentX - mNextX != 0 || mCurrentY - mNextY != 0){
			int dx = mNextX - mCurrentX;
			int dy = mNextY - mCurrentY;
			
			mLogger.debug("ScheduleView recalculateViewPorts dx = " + dx + ", dy = " + dy);
			
			setNewViewport(new Coordinates2D(
				new Point(
					dx + getCurrentViewport().getBegin().x, 
					dy + getCurrentViewport().getBegin().y
				), 
				new Point(
					dx + getCurrentViewport().getEnd().x, 
					dy + getCurrentViewport().getEnd().y
				)));
		}
	}
	
	/**
	 * Full restart used by setAdapter and onInvalidated: it resets the state, removes the three
	 * containers from this view, forgets them, and schedules a layout that builds them again.
	 */
	private void reset() {
		synchronized(this){
			mLogger.info("ScheduleView reset");
			
			initView();
			removeAllViewsInLayout();
			resetAllInternalLayouts();
			requestLayout();
		}
	}
	
	/**
	 * Nulling the containers makes the layout methods create and add new ones, and zeroing the
	 * right and bottom indexes makes the next fill start from the first header again.
	 */
	private void resetAllInternalLayouts() {
	
		mLogger.warning("ScheduleView resetAllInternalLayouts");
		
		if (mColumnHeadersFrameLayout != null)
			mColumnHeadersFrameLayout.removeAllViews();
		mColumnHeadersFrameLayout = null;
		mColumnHeaderRightViewIndex = 0;
		
		if (mRowHeadersFrameLayout != null)
			mRowHeadersFrameLayout.removeAllViews();
		mRowHeadersFrameLayout = null;
		mRowHeaderBottomViewIndex = 0;
		
		if (mScheduleItemsFrameLayout != null)
			mScheduleItemsFrameLayout.removeAllViews();
		mScheduleItemsFrameLayout = null;
	}
	
	/**
	 * Stores a new Coordinates2D object built from the given begin and end points rather than the
	 * passed object itself; the same is done for the new viewport.
	 */
	private void setCurrentViewport(Coordinates2D currentViewport) {
		mLogger.info("ScheduleView setCurrentViewport coords = " + currentViewport.toString());
		
		mCurrentViewport = new Coordinates2D(currentViewport.getBegin(), currentViewport.getEnd());
	}
	
	private void setNewViewport(Coordinates2D newViewport) {
		mLogger.info("ScheduleView setNewViewport coords = " + newViewport.toString());
		
		mNewViewport = new Coordinates2D(newViewport.getBegin(), newViewport.getEnd());
	}

	/**
	 * super.dispatchTouchEvent is never called, so child views do not get touch events; taps and
	 * long presses reach items only through the gesture listener, and the detector's result
	 * decides whether this view keeps the gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// toggles the pressed state of the schedule item under the touch point
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_HOVER_ENTER) {			
			// Event coordinates are shifted into mScheduleItemsFrameLayout before they are compared
			// with the children's getLeft/getTop, which are relative to it.
			int pos = indexForView((int) ev.getX(), (int) ev.getY());
			if (pos > -1) {
				mScheduleItemsFrameLayout.getChildAt(pos).setPressed(true);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_MOVE ||
				   ev.getAction() == MotionEvent.ACTION_SCROLL || ev.getAction() == MotionEvent.ACTION_HOVER_EXIT ) {
			// Clears the pressed state of whichever item lies under the current point.
			int pos = indexForView((int) ev.getX(), (int) ev.getY());
			if (pos > -1) {
				mScheduleItemsFrameLayout.getChildAt(pos).setPressed(false);
			}
		}
		return mGesture.onTouchEvent(ev);
	}

	@Override
	public ScheduleAdapter getAdapter() {
		return mAdapter;
	}
	
	public CELL_ALTERNATE_ON_TYPES getCellAlternateColorOn() {
		return mCellAlternateColorOn;
	}
	
	public int getColumnHeaderLabelStep() {
		return mColumnHeaderLabelStep;
	}

	public int getColumnHeaderTemplate() {
		return mColumnHeaderTemplate;
	}

	public COLUMN_HEADER_VALUE_TYPES getColumnHeaderValueType() {
		return mColumnHeaderValueType;
	}
	
	public String getColumnHeaderValueWidth(){
		return mColumnHeaderValueWidth;
	}

	public Coordinates2D getCurrentViewport() {
		return mCurrentViewport;
	}

	public int getItemTemplate() {
		return mItemTemplate;
	}
	
	public ILogger getLogger(){
		return mLogger;
	}

	public Coordinates2D getNewViewport() {
		return mNewViewport;
	}

	public int getRowHeaderTemplate() {
		return mRowHeaderTemplate;
	}

	@Override
	public View getSelectedView() {
		// No selection is tracked, so there is never a selected view to return.
		return null;
	}
	
	/**
	 * Only the column-header container is checked, so row headers and items both count as
	 * non-headers.
	 */
	public boolean isViewAHeader(View view) {
        if (mColumnHeadersFrameLayout != null && mColumnHeadersFrameLayout.indexOfChild(view) >= 0) {
        	mLogger.debug("ScheduleView isViewAHeader TRUE");
        	return true;
        } else {
        	mLogger.debug("ScheduleView isViewAHeader FALSE");
            return false;
        }
	}
	
    /**
     * Stops any running fling as soon as a finger touches the view. Returning true makes the
     * detector report ACTION_DOWN as handled, and dispatchTouchEvent passes that on, so this view
     * receives the rest of the gesture.
     */
    protected boolean onDown(MotionEvent e) {            
        mScroller.forceFinished(true);
        return true;
    }
    
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized(ScheduleView.this){
			// Only horizontal flings: start, minimum and maximum Y all stay at the current vertical
			// offset. Velocity is negated because a finger moving right must lower the offset.
			mScroller.fling(mNextX, mNextY, (int) -velocityX, 0, 0, mMaxX, mNextY, mNextY);
		}
		// Starts the fling loop: each onLayout reads the scroller's position and posts another
		// layout while the fling is still running.
		requestLayout();
		
		return true;
	}

	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	// The whole pass holds the same monitor that onScroll, onFling and the data observer use,
    	// so offsets and mDataChanged are not changed halfway through a layout.
    	synchronized(ScheduleView.this){
    		super.onLayout(changed, left, top, right, bottom);
	        
	        if (mAdapter != null) {
	        	mLogger.debug("ScheduleView onLayout left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);
	        	
	            // A size or position change, or new data, discards every child and container.
	            // recalculateTotalSize must follow initView, because initView sets the scroll
	            // limits back to Integer.MAX_VALUE.
	            if (mDataChanged || changed) {
	            	mLogger.warning("ScheduleView onLayout CHANGED!");
	            	initView();
	                removeAllViewsInLayout();
	                resetAllInternalLayouts();
	                mDataChanged = false;
	                recalculateTotalSize();
	            }
	            
	            // computeScrollOffset is true only while a fling is running, so drag scrolling
	            // keeps the offsets set by onScroll and only flings update the header offsets
	            // here.
	            if (mScroller.computeScrollOffset()) {
	            	mNextX = mScroller.getCurrX();
	            	mNextY = mScroller.getCurrY();
	            	
	            	// The header strips scroll without the header bands, so their offsets are the
	            	// scroller position minus the other band's size.
	            	mColumnHeaderNextX = mScroller.getCurrX() - getMeasuredRowHeaderTotalWidth();
	            	mRowHeaderNextY = mScroller.getCurrY() - getMeasuredColumnHeaderTotalHeight();
	            }
	            
	            
	            // Clamps the pending offsets to the range 0 to the maximum and stops a fling at
	            // either end: a fling that reaches x = 1200 with mMaxX = 980 is stopped at 980.
	            // Header offsets are clamped without touching the scroller.
	            if (mNextX <= 0) {
	                mNextX = 0;
	                mScroller.forceFinished(true);
	            }
	            if (mNextX >= mMaxX) {
	                mNextX = mMaxX;
	                mScroller.forceFinished(true);
	            }

	            if (mColumnHeaderNextX <= 0) {
	            	mColumnHeaderNextX = 0;
	            }

	            if (mColumnHeaderNextX >= mColumnHeaderMaxX) {
	            	mColumnHeaderNextX = mColumnHeaderMaxX;
	            }
	            
	            if (mNextY <= 0) {
	                mNextY = 0;
	                mScroller.forceFinished(true);
	            }	            
	            if (mNextY >= mMaxY) {
	                mNextY = mMaxY;
	                mScroller.forceFinished(true);
	            }

	            if (mRowHeaderNextY <= 0) {
	            	mRowHeaderNextY = 0;
	            }	            
	            if (mRowHeaderNextY >= mRowHeaderMaxY) {
	            	mRowHeaderNextY = mRowHeaderMaxY;
	            }	            
	            	   

	            mLogger.debug("ScheduleView onLayout mNextX = " + mNextX + ", mScroller.getCurrX() = " + mScroller.getCurrX() + ", mCurrentX = " + mCurrentX);
	            mLogger.debug("ScheduleView onLayout mNextY = " + mNextY + ", mScroller.getCurrY() = " + mScroller.getCurrY() + ", mCurrentY = " + mCurrentY);
	            
	            // Must run before the three layout calls, because each one computes its dx and dy
	            // from the current and new viewports.
	            recalculateViewPorts();
	            	            
	            // Column headers first, then row headers, then items; after a reset this is also
	            // the order in which the containers are recreated and added.
	            layoutColumnHeaders();
	            layoutRowHeaders();	    	            
	            layoutScheduleItems();
				
				// Committing the pending values makes the next pass's dx and dy relative to this
				// frame, not to the start of the scroll.
				mColumnHeaderCurrentX = mColumnHeaderNextX;
				mRowHeaderCurrentY = mRowHeaderNextY;				
				mCurrentX = mNextX;
				mCurrentY = mNextY;
				setCurrentViewport(getNewViewport());
	            
	            // While a fling is still running, another layout is posted for the next frame so
	            // the animation continues.
	            if (!mScroller.isFinished()) {
	                post(new Runnable() {
	        			@Override
	        			public void run() {
	        				requestLayout();
	        			}
	        		});
	            }
	        }            
    	}
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(width, height);
	}

	/**
	 * The adapter must not be null, because it is dereferenced right after it is stored. The
	 * observer is moved from the old adapter to the new one, so only the new adapter can trigger
	 * rebuilds; the logger and the three template ids from XML are passed on before reset starts a
	 * fresh layout.
	 */
	@Override
	public void setAdapter(ScheduleAdapter adapter) {

		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);

		mAdapter = adapter;

		mAdapter.setLogger(getLogger());
		mAdapter.registerDataSetObserver(mDataObserver);

		mAdapter.setColumnHeaderTemplate(getColumnHeaderTemplate());
		mAdapter.setRowHeaderTemplate(getRowHeaderTemplate());
		mAdapter.setItemTemplate(getItemTemplate());
		reset();
	}
	
	/**
	 * Forwards the logger to the current adapter; an adapter set later receives it in setAdapter.
	 */
	public void setLogger(ILogger logger) {
		mLogger = logger;
		if (mAdapter != null) {
			mAdapter.setLogger(mLogger);
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}
	
	@Override
	public void setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}
	
	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}
	
	@Override
	public void setSelection(int position) {
		mShouldSelectItem = true;
		mShouldSelectItemPosition = position;
		
		mLogger.warning("ScheduleView setSelection position = " + position);
	}
}
