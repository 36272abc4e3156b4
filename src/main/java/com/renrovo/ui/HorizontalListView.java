/*
 * A horizontally scrolling AdapterView that creates one child view per adapter item and lays them
 * out edge to edge from the left padding. setAdapter registers an observer, and any data change
 * calls reset, which drops all children. The next onLayout then rebuilds them with fill,
 * re-measures them with position, and clamps the scroll range in validateScroll. Touch events go
 * to a GestureDetector. Drags scroll directly. Flings and programmatic scrolls animate through a
 * Scroller that flingRunnable polls every 20 ms. Taps are mapped back to child indices by screen
 * position to notify the listeners.
 */
package com.renrovo.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class HorizontalListView extends AdapterView<ListAdapter>{
	/**
	 * True once fill has created the children for the current data. reset clears it so the next
	 * layout rebuilds them.
	 */
	private boolean										filled;
	private ListAdapter								listAdapter;
	private AdapterView.OnItemClickListener			onItemClickListener;
	private AdapterView.OnItemSelectedListener		onItemSelectedListener;
	private AdapterView.OnItemLongClickListener		onItemLongClickListener;
	private Scroller									scroller;
	/**
	 * scrollTo clamps every scroll between these limits. scrollMaxX is recomputed on each layout
	 * from the last child's right edge.
	 */
	private int											scrollMaxX, scrollMinX;

	/**
	 * Adapter position of the selection, or -1 for none. It doubles as a child index because fill
	 * adds item i at child index i.
	 */
	private int								selectedItem;
	private GestureDetector					gestureDetector;

	// ------------------------------------------------------------------------
	// INITIALIZE THE WIDGET
	// ------------------------------------------------------------------------

	public HorizontalListView(Context context) {
		super(context);
		init();
	}
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public HorizontalListView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		init();
	}
	
	private void init() {
		// init must run before anything calls reset, because reset uses the scroller.
		selectedItem = -1;
		scroller = new Scroller(getContext());
		gestureDetector  = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * Both callbacks discard every child and the selection, then request a layout so that onLayout
	 * recreates the children from the adapter.
	 */
	private DataSetObserver listAdapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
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
	
	
	// ------------------------------------------------------------------------
	// INHERIT METHODS
	// ------------------------------------------------------------------------

	@Override
	public ListAdapter getAdapter() {
		return listAdapter;
	}
	@Override
	public Object getSelectedItem() {
		if (listAdapter==null || selectedItem<0 || selectedItem>=listAdapter.getCount())
			return null;
		else
			return listAdapter.getItem(selectedItem);
	}
	@Override
	public View getSelectedView() {
		// Relies on child index equal to adapter position. After a reset and before the next
		// layout there are no children, so getChildAt can return null.
		if (listAdapter==null || selectedItem<0 || selectedItem>=listAdapter.getCount())
			return null;
		else
			return getChildAt(selectedItem);
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stops the old adapter from triggering rebuilds, then clears its children before the new
		// adapter is installed.
		if (listAdapter != null)
			listAdapter.unregisterDataSetObserver(listAdapterObserver);	
		reset();
		this.listAdapter = adapter;
		if (listAdapter!=null)
			listAdapter.registerDataSetObserver(listAdapterObserver);
		requestLayout();
	}
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}
	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}
	@Override
	public void setSelection(int position) {
		if (listAdapter==null) 
			selectedItem = -1;
		else {
			int otherSize = listAdapter.getCount();
			// Out-of-range positions, including the -1 that setSelectedItem passes when nothing
			// matches, become -1. With -1 no child keeps its selected flag.
			if (position<0 || position>=otherSize) position = -1;
			boolean changed = (selectedItem != position);
			selectedItem = position;
			// The selected flag is set on the displayed child for each position.
			for (int i=0; i<getChildCount(); i++){
				View child = getChildAt(i);
				child.setSelected(i==position);
			}
			// Scrolls only when the selection actually moved. scrollToChild ignores -1.
			if (changed) {
				scrollToChild(selectedItem);
			}
		}
	}
	/**
	 * Returns the left and right x of a child relative to the first child, by summing the measured
	 * widths of the children before it. For widths 40, 60 and 50, position 2 gives {100, 150}.
	 * Left padding is not added. Returns {0,0} when the position has no laid-out child.
	 */
	private int [] getItemBounds(int position)
	{
		if (listAdapter==null || position<0 || position>=listAdapter.getCount() || position>=getChildCount()) return new int[]{0,0};
		
		int beginVoice = 0;
		int endVoce = 0;
		for(int counter=0; counter <= position; counter++)
		{
			View item = getChildAt(counter);
			if (counter<position)
				beginVoice += item.getMeasuredWidth();
			else
				endVoce = beginVoice + item.getMeasuredWidth();
		}
		return new int[]{beginVoice, endVoce};
	}
	/**
	 * A linear search using equals. With duplicate items, the first match wins.
	 */
	public void setSelectedItem(Object obj) {
		if (listAdapter==null || obj==null) 
			setSelection(-1);
		else {
			int position = -1;
			for (int i=0; i<listAdapter.getCount(); i++)
				if (obj.equals(listAdapter.getItem(i))) {
					position = i;
					break;
				}
			setSelection(position);
		}
	}
	
	// ------------------------------------------------------------------------
	// APPEARANCE CHANGES
	// ------------------------------------------------------------------------
	
	private void fill() {
		// Runs once per adapter or data change. getView gets no convertView, so every item gets a
		// new view, and all items are materialized at once.
		if (listAdapter!=null && !filled) {
			filled = true;
			final int height = getHeight();
			final int width = getWidth();
			int xPos = getPaddingLeft();
			for(int counter=0; counter < listAdapter.getCount(); counter++) {
				View child = listAdapter.getView(counter, null, null);
				
				LayoutParams lp = child.getLayoutParams();
				if(lp == null)
				{
					lp = generateDefaultLayoutParams();
				}

				// Passing true for preventRequestLayout keeps this call, made from onLayout, from
				// scheduling another layout pass.
				addViewInLayout(child, counter, lp, true);

				int wspec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
				int hspec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
				child.measure(wspec,hspec);
	    		int childWidth = child.getMeasuredWidth();
				// Children are placed at top 0, so top padding is not applied here.
				child.layout(xPos, 0, xPos+childWidth, child.getMeasuredHeight());
				
				xPos += childWidth;
			}
		}
	}
	
	/**
	 * x and y are raw screen coordinates. They are compared with each child's on-screen location,
	 * which already reflects the current scroll offset. Edges are inclusive, so a point on a
	 * shared border goes to the left child, which is checked first.
	 */
	private int findChildIndexAt(int x, int y) {
		View voce;
		int [] loc; //locazione voce rispetto allo schermo
        for(int counter=0; counter < getChildCount(); counter++)
        {	
            voce = getChildAt(counter);
            
            loc = new int[2];
            voce.getLocationOnScreen(loc);
            if(x>=loc[0] && x<=loc[0]+voce.getWidth() && y>=loc[1] && y<=loc[1]+voce.getHeight())
            {
                //si può uscire poiché trovato
                return counter;
            }
        }
        return -1;
		
	}
	
	/**
	 * Used only by onMeasure on throwaway views. Height follows the parent spec minus vertical
	 * padding. Width is exact if the params give a positive width; otherwise it is unspecified, so
	 * the view reports its natural width.
	 */
	private void measureScrapChildHeight(View child, int heightSpec) {
		LayoutParams childLayoutParams = child.getLayoutParams();
		if (childLayoutParams == null)
		{
			childLayoutParams = generateDefaultLayoutParams();
			child.setLayoutParams(childLayoutParams);
		}
		int vPadding = getPaddingTop()+getPaddingBottom();
		int childHeightSpec = getChildMeasureSpec(heightSpec, vPadding, childLayoutParams.height);
		int childWidthSpec;
		if (childLayoutParams.width > 0) {
			childWidthSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.width, MeasureSpec.EXACTLY);
		} else {
			childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Mirror of measureScrapChildHeight: width follows the parent spec minus horizontal padding,
	 * and height is exact or unspecified.
	 */
	private void measureScrapChildWidth(View child, int widthSpec) {
		LayoutParams childLayoutParams = child.getLayoutParams();
		if (childLayoutParams == null)
		{
			childLayoutParams = generateDefaultLayoutParams();
			child.setLayoutParams(childLayoutParams);
		}
		int hPadding = getPaddingLeft()+getPaddingRight();
		int childWidthSpec = getChildMeasureSpec(widthSpec, hPadding, childLayoutParams.width);
		
		int childHeightSpec;
		if (childLayoutParams.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Re-measures and re-places every child on each layout pass, so a change in this view's size
	 * reaches the children. Placement matches fill.
	 */
	private void position() {
		if (filled) {
			final int width = getWidth();
			final int height = getHeight();
			int xPos = getPaddingLeft();
			for(int counter = 0; counter<getChildCount(); counter++) {
				View child = getChildAt(counter);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				int wspec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
				int hspec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
				child.measure(wspec,hspec);
	    		int childWidth = child.getMeasuredWidth();
				child.layout(xPos, 0, xPos+childWidth, child.getMeasuredHeight());
				xPos += childWidth;
			}
		}
	}

	private void reset() {
		filled = false;
		selectedItem = -1;
		// Stopping the scroller makes the next flingRunnable run see the animation as finished and
		// stop reposting.
		scroller.abortAnimation();
		scroller.forceFinished(true);
		// The in-layout variant does not request a layout itself. The callers request one
		// afterwards.
		this.removeAllViewsInLayout();
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Order matters: fill creates the children, position sizes them for the current bounds,
		// and validateScroll then reads the last child's right edge.
		this.fill();
		this.position();
		validateScroll();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int wm = MeasureSpec.getMode(widthMeasureSpec);
		
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int hm = MeasureSpec.getMode(heightMeasureSpec);
		
		// In EXACTLY and UNSPECIFIED modes the spec size is used as it is.
		int measuredW = w;
		int measuredH = h;
		// Under AT_MOST, width is horizontal padding plus every item's width, capped at the
		// available size. With padding 10, items of 100 and 120, and a limit of 200: 10+100 = 110,
		// then 230 > 200, so the result is 200.
		if (wm == MeasureSpec.AT_MOST)
		{
			int wRes = getPaddingLeft()+getPaddingRight();
			if (listAdapter != null)
			{
				for(int i=0;i < listAdapter.getCount(); i++) 
				{
					View child = listAdapter.getView(i, null, this);
					measureScrapChildWidth(child, widthMeasureSpec);
		            wRes += child.getMeasuredWidth();
		            if (wRes > w){
		            	wRes = w;
		            	break;
		            }
				}
			}
            measuredW = wRes;
		}
		// Under AT_MOST, height is the tallest item capped at the available height. Padding is not
		// added.
		if (hm == MeasureSpec.AT_MOST)
		{
			// the tallest child, capped at the available height
			int hRes = 0;
			if (listAdapter != null)
				for(int i=0;i < listAdapter.getCount(); i++) 
				{					 
					View child = listAdapter.getView(i, null, this);
					measureScrapChildHeight(child, heightMeasureSpec);
		            int hchild = child.getMeasuredHeight();
		            hRes = hchild > hRes ? hchild : hRes;
		            if (hRes > h){
		            	hRes = h;
		            	break;
		            }
				}
            measuredH = hRes;
		}
		
		setMeasuredDimension(measuredW, measuredH);
	}
	

	// ------------------------------------------------------------------------
	// INTERACTION MANAGEMENT
	// ------------------------------------------------------------------------

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
	    @Override
	    public boolean onDown(MotionEvent e) {
	        // Touching down halts a running fling so the content stops under the finger.
	        scroller.forceFinished(true);
	        return true;
	    }
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        scroller.forceFinished(true);
	        // Velocity is negated because a rightward swipe (positive velocity) must reduce the
	        // scroll X. The min and max bound where the fling can end.
	        scroller.fling(getScrollX(), 0, -(int)velocityX, 0, scrollMinX, scrollMaxX, 0, 0);
	        // Starts the polling chain that applies the fling's positions.
	        postDelayed(flingRunnable, 20);
	        return true;
	    }
	    @Override
	    public void onLongPress(MotionEvent e) {
	    	if (listAdapter!=null){
	    		int pos = findChildIndexAt((int)e.getRawX(),(int)e.getRawY());
	    		if (pos>=0) {
	    			View viewClick = getChildAt(pos);
	    			if (onItemLongClickListener != null)
	    				onItemLongClickListener.onItemLongClick(HorizontalListView.this, viewClick, pos, listAdapter.getItemId(pos));
	    		}
	    	}
	    }
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Keeps an enclosing container from intercepting the rest of the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// distanceY is passed through, but scrollTo discards y.
			scrollBy((int)distanceX, (int)distanceY);
	        return true;
	    }
	    // Fires once a double tap is ruled out. It notifies both the click and the selected
	    // listeners but leaves selectedItem unchanged.
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	    	if (listAdapter!=null){
	    		int pos = findChildIndexAt((int)e.getRawX(),(int)e.getRawY());
	    		if (pos>=0) {
	    			View viewClick = getChildAt(pos);
	    				
	    			if (onItemClickListener != null)
	    				onItemClickListener.onItemClick(HorizontalListView.this, viewClick, pos, listAdapter.getItemId(pos));
	    				
	    			if (onItemSelectedListener != null)
	    				onItemSelectedListener.onItemSelected(HorizontalListView.this, viewClick, pos, listAdapter.getItemId(pos));
	    		}
	    	}
	        return true;
	    }
	};
	private Runnable flingRunnable = new Runnable() {
	    public void run() {
	        // computeScrollOffset advances the animation and returns false once it is done. The
	        // current position is read after that call.
	        final boolean finished = !scroller.computeScrollOffset();
	        final int x = scroller.getCurrX(), y = scroller.getCurrY();

	        scrollTo(x, y);
	        // Reposts every 20 ms until the animation ends. Each step is clamped by scrollTo.
	        if (!finished)
	            HorizontalListView.this.postDelayed(flingRunnable, 20);
	    }
	};
	private void validateScroll() {
		if (getChildCount()<1) 
			scrollMaxX = 0;
		else {
			int lastRight = getChildAt(getChildCount()-1).getRight();
			int width = getWidth();
			// With width 300 and a last child ending at 750, the maximum is 450. Content that fits
			// gives 0.
			scrollMaxX = (width<lastRight) ? lastRight-width : 0;
		}
		
		// Clamps the current scroll after layout, because the content may have shrunk.
		int corrX = getScrollX();
		if (corrX>scrollMaxX)
			scrollTo(scrollMaxX, 0);
		else if (corrX<scrollMinX)
			scrollTo(scrollMinX, 0);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes the gesture detector see every event, even when a child
		// consumed it.
		return super.dispatchTouchEvent(ev) | gestureDetector.onTouchEvent(ev);
	}
	@Override
	public void scrollTo(int x, int y) {
		// Clamps into the scroll range and forces y to 0, so the list never scrolls vertically.
		if (x>=scrollMaxX) x = scrollMaxX;
		if (x<=scrollMinX) x = scrollMinX;
		super.scrollTo(x, 0);
	}
	/**
	 * Scrolls only when the item is partly or fully outside the visible width, animating so that
	 * its left edge lands at the view's left. With bounds {400,500}, scroll 0 and width 300: x2 =
	 * 500 > 300, so the scroll moves by 400, which clamping can limit to scrollMaxX.
	 */
	public void scrollToChild(int position){
		synchronized(this) {
			if (listAdapter==null || position<0 || position>=listAdapter.getCount()) return;
			
			int [] bounds = getItemBounds(position);
			int widthViewTotal = getMeasuredWidth();  
			int scrollLen = getScrollX();  
			int x1 = bounds[0]-scrollLen;
			int x2 = bounds[1]-scrollLen;
			if (x1<0 || x1>widthViewTotal || x2<0 || x2>widthViewTotal)
			{
		        scroller.forceFinished(true);
		        scroller.startScroll(getScrollX(), 0, x1, 0);
		        postDelayed(flingRunnable, 20);
			}
		}
	}
}
