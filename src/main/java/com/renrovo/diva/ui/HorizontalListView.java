/*
 * A horizontally scrolling adapter view that creates one child for every adapter item at once,
 * lays the children left to right, and scrolls them by shifting its own scroll offset. Touches go
 * through dispatchTouchEvent into a GestureDetector. Drags call scrollBy, while flings and
 * scrollToChild start a Scroller that flingRunnable steps every 20 ms; taps and long presses map
 * screen coordinates back to a child index for the item listeners. Each layout runs fill, position
 * and validateScroll in that order, and fill builds children only until reset clears the filled
 * flag after setAdapter or a data change. The scrollTo override clamps the horizontal offset to
 * scrollMinX..scrollMaxX and forces the vertical offset to 0.
 */
package com.renrovo.diva.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class HorizontalListView extends AdapterView<ListAdapter> {
	
	private ListAdapter listAdapter;
	/**
	 * True once fill has created the children; reset clears it so the next layout rebuilds them
	 * from the adapter.
	 */
	private boolean filled;
	/**
	 * Adapter position of the selected item, or -1 for none. Child i is item i, so this also
	 * serves as a child index.
	 */
	private int selectedItem;
	/**
	 * Largest allowed scroll offset, recomputed by validateScroll on every layout; it is 0 when
	 * the content fits in the view.
	 */
	private int scrollMaxX;
	/**
	 * Lower scroll bound used by scrollTo and fling; nothing here assigns it, so it keeps its
	 * default of 0.
	 */
	private int scrollMinX;
	private GestureDetector gestureDetector;
	private OnGestureListener gestureListener;
	private Scroller scroller;
	// Steps the scroller animation and reschedules itself until it has finished
	private Runnable flingRunnable = new Runnable() {
		public void run() {
			// computeScrollOffset must run first so that getCurrX reflects the current time; it
			// returns false once the animation is done.
			boolean finished = !scroller.computeScrollOffset();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (!finished) {
            	postDelayed(flingRunnable, 20);
            }
		}
	};
	/**
	 * Any data change drops all children and the selection, and requests a layout so that onLayout
	 * refills from the adapter.
	 */
	private DataSetObserver listAdapterObserver = new DataSetObserver() {
		public void onChanged() {
			reset();
			invalidate();
			requestLayout();
		};
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		};
	};
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private OnItemSelectedListener onItemSelectedListener;
	
	public HorizontalListView(Context context) {
		super(context);
		gestureListener = new SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector keep tracking the gesture;
				// forceFinished stops a running fling as soon as the finger lands.
				scroller.forceFinished(true);
				return true;
			};
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.forceFinished(true);
				// Velocity is negated because a finger moving right, for example velocityX 1200,
				// must lower scrollX; the fling is bounded by scrollMinX..scrollMaxX and locked to
				// y 0.
				scroller.fling(getScrollX(), 0, -(int)velocityX, 0, scrollMinX, scrollMaxX, 0, 0);
				postDelayed(flingRunnable, 20);
				return true;
			}
			public void onLongPress(MotionEvent e) {
				if (listAdapter != null) {
					// Raw screen coordinates match the getLocationOnScreen values used in
					// findChildIndexAt. The child index doubles as the adapter position because
					// fill adds child i for item i.
					int index = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
					if (index >= 0) {
						View view = getChildAt(index);
						if (onItemLongClickListener != null) {
							onItemLongClickListener.onItemLongClick(HorizontalListView.this, view, index, listAdapter.getItemId(index));
						}
					}
				}
			}
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Stops an enclosing parent from intercepting the drag. The vertical distance is
				// passed on, but scrollTo drops it.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollBy((int)distanceX, (int)distanceY);
				return true;
			}
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listAdapter != null) {
					int index = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
					if (index >= 0) {
						View view = getChildAt(index);
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(HorizontalListView.this, view, index, listAdapter.getItemId(index));
						}
						if (onItemSelectedListener != null) {
							onItemSelectedListener.onItemSelected(HorizontalListView.this, view, index, listAdapter.getItemId(index));
							return true;
						}
					}
				}
				return true;
			}
		};
		init();
	}
	
	/**
	 * Installs the same gesture handling as the single-argument constructor before init builds the
	 * detector.
	 */
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureListener = new SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			};
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.forceFinished(true);
				scroller.fling(getScrollX(), 0, -(int)velocityX, 0, scrollMinX, scrollMaxX, 0, 0);
				postDelayed(flingRunnable, 20);
				return true;
			}
			public void onLongPress(MotionEvent e) {
				if (listAdapter != null) {
					int index = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
					if (index >= 0) {
						View view = getChildAt(index);
						if (onItemLongClickListener != null) {
							onItemLongClickListener.onItemLongClick(HorizontalListView.this, view, index, listAdapter.getItemId(index));
						}
					}
				}
			}
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollBy((int)distanceX, (int)distanceY);
				return true;
			}
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listAdapter != null) {
					int index = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
					if (index >= 0) {
						View view = getChildAt(index);
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(HorizontalListView.this, view, index, listAdapter.getItemId(index));
						}
						if (onItemSelectedListener != null) {
							onItemSelectedListener.onItemSelected(HorizontalListView.this, view, index, listAdapter.getItemId(index));
							return true;
						}
					}
				}
				return true;
			}
		};
		init();
	}
	
	/**
	 * Installs the same gesture handling as the other constructors before init builds the
	 * detector.
	 */
	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureListener = new SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			};
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.forceFinished(true);
				scroller.fling(getScrollX(), 0, -(int)velocityX, 0, scrollMinX, scrollMaxX, 0, 0);
				postDelayed(flingRunnable, 20);
				return true;
			}
			public void onLongPress(MotionEvent e) {
				if (listAdapter != null) {
					int index = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
					if (index >= 0) {
						View view = getChildAt(index);
						if (onItemLongClickListener != null) {
							onItemLongClickListener.onItemLongClick(HorizontalListView.this, view, index, listAdapter.getItemId(index));
						}
					}
				}
			}
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollBy((int)distanceX, (int)distanceY);
				return true;
			}
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listAdapter != null) {
					int index = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
					if (index >= 0) {
						View view = getChildAt(index);
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(HorizontalListView.this, view, index, listAdapter.getItemId(index));
						}
						if (onItemSelectedListener != null) {
							onItemSelectedListener.onItemSelected(HorizontalListView.this, view, index, listAdapter.getItemId(index));
							return true;
						}
					}
				}
				return true;
			}
		};
		init();
	}
	
	/**
	 * Inflates every item with no view reuse, marks the item at selectedItem as selected, and
	 * measures each item against the view size with AT_MOST. Children are placed edge to edge from
	 * the left padding, with tops at 0; for example, with padding 10, widths 100 and 80 land at
	 * 10..110 and 110..190.
	 */
	private void fill() {
		if (listAdapter != null &&
			!filled) {
			
			// Set before the loop so later layouts skip inflation and only reposition.
			filled = true;
			int width = getWidth();
			int height = getHeight();
			int x = 0 + getPaddingLeft();
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View view = listAdapter.getView(i, null, null);
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = generateDefaultLayoutParams();
				}
				view.setSelected(i == selectedItem);
				// Adding at index i keeps child order equal to adapter order; the in-layout
				// variant does not request another layout pass.
				addViewInLayout(view, i, layoutParams, true);

				int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
				int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
				view.measure(widthSpec, heightSpec);
				
				int deltaX = view.getMeasuredWidth();
				int deltaY = view.getMeasuredHeight();
				view.layout(x, 0, x + deltaX, deltaY);
				
				x += deltaX;
			}
		}
	}
	
	/**
	 * Linear scan in screen coordinates with inclusive edges, so a point on a shared border
	 * matches the earlier child; returns -1 when no child contains the point.
	 */
	private int findChildIndexAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			int[] viewPosition = new int[2];
			View view = getChildAt(i);
			view.getLocationOnScreen(viewPosition);
			
			int viewLeft = viewPosition[0];
			int viewRight = viewLeft + view.getWidth();
			int viewTop = viewPosition[1];
			int viewBottom = viewTop + view.getHeight();
			
			if (x >= viewLeft &&
				x <= viewRight &&
				y >= viewTop &&
				y <= viewBottom) {
				
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Sums the measured widths of the items before index to get left, then adds the item's own
	 * width to get right, with no padding. For example, widths 100, 80 and 120 with index 2 give
	 * {180, 300}; no adapter or an out-of-range index gives {0, 0}.
	 */
	private int[] getItemBounds(int index) {
		if (listAdapter != null &&
			index >= 0 &&
			index < listAdapter.getCount()) {
			
			int left = 0;
			int right = 0;
			for (int i = 0; i <= index; i++) {
				// Items past the current children are inflated fresh so that bounds can be
				// computed before fill has run.
				View view = i < getChildCount() ? getChildAt(i) : listAdapter.getView(i, null, this);
				// Only views not attached here are measured; attached children keep the sizes from
				// the last layout.
				if (view.getParent() != this) {
					measureScrapChildWidth(view, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST));
				}
				if (i < index) {
					left += view.getMeasuredWidth();
				}
				else {
					right = left + view.getMeasuredWidth();
				}
			}
			return new int[] { left, right };
		}
		else {
			return new int[] { 0, 0 };
		}
	}
	
	/**
	 * Must run after gestureListener is assigned, because the detector is built with that listener
	 * and its callbacks use the scroller.
	 */
	private void init() {
		selectedItem = -1;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}
	
	/**
	 * Measures an unattached view: the height spec is derived from the parent spec minus vertical
	 * padding and the child's layout height. The width is exact only for a positive pixel width;
	 * MATCH_PARENT and WRAP_CONTENT are negative constants and fall back to UNSPECIFIED.
	 */
	private void measureScrapChildHeight(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		heightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height);
		int width = params.width;
		int measureSpecWidth;
		if (width > 0) {
			measureSpecWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		else {
			measureSpecWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(measureSpecWidth, heightMeasureSpec);
	}
	
	/**
	 * Mirror of measureScrapChildHeight with the axes swapped: the width follows the parent spec
	 * minus horizontal padding, and the height is exact only when positive.
	 */
	private void measureScrapChildWidth(View child, int widthMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		widthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding, params.width);
		int height = params.height;
		int measureSpecHeight;
		if (height > 0) {
			measureSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		else {
			measureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthMeasureSpec, measureSpecHeight);
	}
	
	/**
	 * Re-measures and re-places the existing children on each layout, using the same left-to-right
	 * rule as fill, so that size changes reflow the row.
	 */
	private void position() {
		if (filled) {
			
			int width = getWidth();
			int height = getHeight();
			int totalX = 0 + getPaddingLeft();
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				
				int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
				int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
				view.measure(widthSpec, heightSpec);
				
				int deltaX = view.getMeasuredWidth();
				int deltaY = view.getMeasuredHeight();
				view.layout(totalX, 0, totalX + deltaX, deltaY);
				
				totalX += deltaX;
			}
		}
	}
	
	/**
	 * Stops any scroll animation, clears the selection and removes the children without requesting
	 * a layout; callers request the layout themselves.
	 */
	private void reset() {
		filled = false;
		selectedItem = -1;
		scroller.abortAnimation();
		scroller.forceFinished(true);
		removeAllViewsInLayout();
	}
	
	/**
	 * scrollMaxX is the last child's right edge minus the view width when the content is wider.
	 * For example, right 900 and width 400 give 500, and a current scroll of 600 then snaps back
	 * to 500.
	 */
	private void validateScroll() {
		if (getChildCount() < 1) {
			scrollMaxX = 0;
		}
		else {
			int totalWidth = getChildAt(getChildCount() - 1).getRight();
			scrollMaxX = getWidth() < totalWidth
					? totalWidth - getWidth()
					: 0;
		}
		
		int scrollX = getScrollX();
		if (scrollX > scrollMaxX) {
			scrollTo(scrollMaxX, 0);
		}
		else if (scrollX < scrollMinX) {
			scrollTo(scrollMinX, 0);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes the gesture detector see every event, even one a child has
		// already consumed.
		return super.dispatchTouchEvent(ev) | gestureDetector.onTouchEvent(ev);
	}
	
	public ListAdapter getAdapter() {
		return listAdapter;
	}
	
	public Object getSelectedItem() {
		if (listAdapter != null &&
			selectedItem >= 0 &&
			selectedItem < listAdapter.getCount()) {
			
			return listAdapter.getItem(selectedItem);
		}
		else {
			return null;
		}
	}
	
	public View getSelectedView() {
		if (listAdapter != null &&
			selectedItem >= 0 &&
			selectedItem < listAdapter.getCount()) {
			
			// Child index equals adapter position; before fill has run, getChildAt yields null.
			return getChildAt(selectedItem);
		}
		else {
			return null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// fill must run before position, and validateScroll needs the final child edges, so the
		// order matters.
		fill();
		position();
		validateScroll();
	}

	/**
	 * With AT_MOST, the width is the padding plus the summed item widths, capped at the spec size,
	 * and the height is the tallest item, also capped; other modes keep the spec size. For
	 * example, with a cap of 500, padding 20 and three items of 200: 220, 420, then 620 exceeds
	 * 500, so the width is 500 and the loop stops.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = widthSize;
		int height = heightSize;
		if (widthMode == MeasureSpec.AT_MOST) {
			width = getPaddingLeft() + getPaddingRight();
			if (listAdapter != null) {
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View view = listAdapter.getView(i, null, this);
					measureScrapChildWidth(view, widthMeasureSpec);
					width += view.getMeasuredWidth();
					if (width > widthSize) {
						width = widthSize;
						break;
					}
				}
			}
		}
		
		if (heightMode == MeasureSpec.AT_MOST) {
			height = 0;
			if (listAdapter != null) {
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View view = listAdapter.getView(i, null, this);
					measureScrapChildHeight(view, heightMeasureSpec);
					int candidate = view.getMeasuredHeight();
					if (candidate > height) {
						height = candidate;
					}
					if (height > heightSize) {
						height = heightSize;
						break;
					}
				}
			}
		}
		
		setMeasuredDimension(width, height);
	}

	@Override
	public void scrollTo(int x, int y) {
		// The minimum check runs second, so it wins if the bounds ever cross; the vertical offset
		// is always forced to 0.
		if (x >= scrollMaxX) x = scrollMaxX;
		if (x <= scrollMinX) x = scrollMinX;
		
		super.scrollTo(x, 0);
	}
	
	/**
	 * Animates a scroll only when either edge of the item lies outside 0..measuredWidth relative
	 * to the current scroll. Moving by left brings the item's left edge to the view's left edge;
	 * for example, bounds {600, 700}, scroll 100 and width 400 give left 500, so the scroll moves
	 * from 100 to 600, subject to clamping.
	 */
	public void scrollToChild(int index) {
		synchronized (this) {
			if (listAdapter != null &&
				index >= 0 &&
				index < listAdapter.getCount()) {
			
				int[] bounds = getItemBounds(index);
				int measuredWidth = getMeasuredWidth();
				int scrollX = getScrollX();
				int left = bounds[0] - scrollX;
				int right = bounds[1] - scrollX;
				if (left < 0 || left > measuredWidth || right < 0 || right > measuredWidth) {
					scroller.forceFinished(true);
					scroller.startScroll(getScrollX(), 0, left, 0);
					postDelayed(flingRunnable, 20);
				}
			}
		}
	}
	
	public void setAdapter(ListAdapter adapter) {
		if (listAdapter != null) {
			// The old observer is unregistered first so that the previous adapter can no longer
			// trigger resets.
			listAdapter.unregisterDataSetObserver(listAdapterObserver);
		}
		reset();
		listAdapter = adapter;
		if (listAdapter != null) {
			listAdapter.registerDataSetObserver(listAdapterObserver);
		}
		requestLayout();
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}
	
	/**
	 * Finds the first item equal to the argument by linear search; no match, a null item or no
	 * adapter all clear the selection through index -1.
	 */
	public void setSelectedItem(Object item) {
		if (listAdapter != null &&
			item != null) {
		
			int index = -1;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				Object candidate = listAdapter.getItem(i);
				if (item.equals(candidate)) {
					index = i;
					break;
				}
			}
			setSelection(index);
		}
		else {
			setSelection(-1);
		}
	}
	
	public void setSelection(int index) {
		if (listAdapter == null) {
			selectedItem = -1;
		}
		else {
			// Out-of-range indexes are normalised to -1, which clears the selection; scrollToChild
			// ignores -1.
			if (index < 0 ||
				index >= listAdapter.getCount()) {
				
				index = -1;
			}
			
			// Scrolling happens only when the selection actually changes, so reselecting the same
			// item leaves the scroll position alone.
			boolean scrollToChildNeeded = selectedItem != index ? true : false;
			selectedItem = index;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (i == index) {
					child.setSelected(true);
				}
				else {
					child.setSelected(false);
				}
			}
			
			if (scrollToChildNeeded) {
				scrollToChild(selectedItem);
			}
		}
	}
	
}
