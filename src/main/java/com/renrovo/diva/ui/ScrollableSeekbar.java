package com.renrovo.diva.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Timeline seekbar whose thumbs are registered by key ("Main", "Tap"); a shown one is drawn.
 */
public class ScrollableSeekbar extends SeekBar {

	private final Map<String, Drawable> thumbs = new HashMap<String, Drawable>();
	private Drawable centerZoomThumb;

	public ScrollableSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Marks the thumb that zooming keeps centred, or none when center is false.
	 */
	public void setCenterZoom(String key, boolean center) {
		centerZoomThumb = center ? thumbs.get(key) : null;
	}

	public void setThumb(String key, int drawableId, boolean shown) {
		Drawable drawable = getContext().getResources().getDrawable(drawableId);
		thumbs.put(key, drawable);
		if (shown) {
			setThumb(drawable);
		}
	}
}
