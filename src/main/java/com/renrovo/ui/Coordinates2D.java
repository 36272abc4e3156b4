/*
 * Describes an axis-aligned rectangle by two corner points that may be given in either order. The
 * minimum and maximum getters sort the corners, and the width, height and containment tests build
 * on them. Edges are inclusive. Any area whose corners both equal those of `empty` is treated as
 * covering nothing.
 */
package com.renrovo.ui;

import android.graphics.Point;

public class Coordinates2D {
	private Point mBegin;
	private Point mEnd;
	/**
	 * Both corners are (0,0). Because equals compares points by value, any instance with both
	 * corners at the origin equals this one.
	 */
	public final static Coordinates2D empty = new Coordinates2D();
	
	/**
	 * Keeps the given Point objects themselves, so later changes to them move this area. The
	 * min/max getters read both corners' fields, so they need non-null points.
	 */
	public Coordinates2D(Point begin, Point end){
		mBegin = begin;
		mEnd = end;
	}
	public Coordinates2D(){
		mBegin = new Point();
		mEnd = new Point();
	}

	public Point getBegin() {
		return mBegin;
	}
	public void setBegin(Point begin) {
		this.mBegin = begin;
	}
	public Point getEnd() {
		return mEnd;
	}
	public void setEnd(Point end) {
		this.mEnd = end;
	}
	
	public Point getMinimumCoord(){
		return new Point(getMinimumX(),getMinimumY());
	}
	public int getMinimumX(){
		return Math.min(mBegin.x,mEnd.x);
	}
	public int getMinimumY(){
		return Math.min(mBegin.y,mEnd.y);
	}
	public Point getMaximumCoord(){
		return new Point(getMaximumX(),getMaximumY());
	}
	public int getMaximumX(){
		return Math.max(mBegin.x, mEnd.x);
	}
	public int getMaximumY(){
		return Math.max(mBegin.y, mEnd.y);
	}

	/**
	 * Counts both edge columns. With begin x 2 and end x 5 the width is 5-2+1 = 4, and equal x
	 * values give 1.
	 */
	public int getWidth(){
		return (getMaximumX()-getMinimumX())+1;
	}
	public int getHeight(){
		return (getMaximumY()-getMinimumY())+1;
	}
	
	public boolean isInsideArea(Coordinates2D area)
	{
		// An empty area lies inside nothing, even an area that covers the origin.
		if (this.equals(Coordinates2D.empty)) return false;
		// Compares this area's minimum against the minimum and its maximum against the maximum, so
		// the corners may be in either order.
		if(getMinimumX()>=area.getMinimumX() && getMaximumX()<=area.getMaximumX() && getMinimumY()>=area.getMinimumY() && getMaximumY()<=area.getMaximumY())
			return true;
		else
			return false;
	}
	
	public boolean contains(Point p) {
		if (this.equals(Coordinates2D.empty)) return false;
		// Edges are inclusive, and the corners may be in either order.
		if (p.x>=getMinimumX() && p.x<=getMaximumX() && p.y>=getMinimumY() && p.y<=getMaximumY())
			return true;
		else return false;
	}
	@Override
	public String toString() {
		return "Coordinates2D(mBegin=" + getBegin() + ", mEnd=" + getEnd() + ")";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Coordinates2D other = (Coordinates2D) obj;
		if (mBegin == null) {
			if (other.mBegin != null)
				return false;
		} else if (!mBegin.equals(other.mBegin))
			return false;
		if (mEnd == null) {
			if (other.mEnd != null)
				return false;
		} else if (!mEnd.equals(other.mEnd))
			return false;
		return true;
	}	
}
