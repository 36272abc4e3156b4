/*
 * Orders arbitrary objects by a property read through Reflector, ascending unless desc is set, in
 * which case compare negates the ascending result. An empty property name turns sorting off, so
 * every pair compares equal.
 */
package com.renrovo.diva.binding;

import com.renrovo.diva.reflection.Reflector;

import java.util.Comparator;
import java.util.Date;

public class PropertyItemSorter implements Comparator<Object> {

	public PropertyItemSorter(String propertyName) {
		this(propertyName, false);
	}
	public PropertyItemSorter(String propertyName, boolean desc) {
		this.propertyName = propertyName;
		// propertyName must not be null, because equals would throw here.
		this.sort = !propertyName.equals("");
		this.desc = desc;
	}

	private String propertyName;
	private boolean sort;
	private boolean desc;
	private int ascendingCompare(Object o1, Object o2) {
		if (sort) {
			Object first = Reflector.getValue(o1, this.propertyName);
			Object second = Reflector.getValue(o2, this.propertyName);
			// Identical references, including two nulls, are equal, and otherwise a null value
			// sorts first.
			if (first == second) return 0;
			if (first == null) return -1;
			if (second == null) return 1;
			if (!first.equals(second)) {
				if (first.getClass() == second.getClass()) {
					if (first instanceof Integer) return Integer.compare((Integer)first, (Integer)second);
					if (first instanceof Double) return Double.compare((Double)first, (Double)second);
					if (first instanceof Float) return Float.compare((Float)first, (Float)second);
					if (first instanceof Date) return ((Date)first).compareTo((Date)second);
					if (first instanceof Long) return Long.compare((Long)first, (Long)second);
					// Subtracting two shorts cannot overflow an int.
					if (first instanceof Short) return (Short)first - (Short)second;
					if (first instanceof Boolean) {
						int f = (Boolean)first ? 1 : 0;
						int s = (Boolean)second ? 1 : 0;
						return f - s;
					}
				}
				// Values of different types, or of classes not listed above, fall back to
				// case-insensitive text order, e.g. "b" sorts before "C".
				return first.toString().toLowerCase().compareTo(second.toString().toLowerCase());
			}
		}
		return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if (desc) return -ascendingCompare(o1, o2);
		return ascendingCompare(o1, o2);
	}

}
