/*
 * Returns the items to keep, given the items and a bounding rectangle.
 */
package com.renrovo.diva.timeline.interfaces;

import android.graphics.Rect;

public interface ISkipStrategy<T> {

    Iterable<T> skipItemsFrom(Iterable<T> items, Rect rect);

}
