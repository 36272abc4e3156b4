package com.renrovo.diva.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.common.INotifyPropertyChanged;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * Timeline seekbar whose thumbs are registered by key ("Main", "Tap"); a shown one is drawn. Its
 * Value runs from MinimumValue to MaximumValue; a drag runs StartSeek, publishes Value, then runs
 * EndSeek. A touch away from the shown thumb is a tap: it runs Tap with the values {left, centre,
 * right} of the "Tap" zone there, and seeks nothing.
 */
public class ScrollableSeekbar extends SeekBar implements INotifyPropertyChanged, SeekBar.OnSeekBarChangeListener {

	private final Map<String, Drawable> thumbs = new HashMap<String, Drawable>();
	private Drawable centerZoomThumb;
	private final Subject<String> propertyChanged = new Subject<String>();
	private ICommand startSeek = ICommand.empty;
	private ICommand endSeek = ICommand.empty;
	private ICommand tap = ICommand.empty;
	private boolean tapping;
	private float minimumValue;
	private float maximumValue = 1;

	public ScrollableSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(1000);
		setOnSeekBarChangeListener(this);
	}

	public Float getValue() {
		return minimumValue + (maximumValue - minimumValue) * getProgress() / getMax();
	}

	public void setValue(Float value) {
		setProgress((int) ((value - minimumValue) * getMax() / (maximumValue - minimumValue)));
	}

	public void setMinimumValue(float value) {
		minimumValue = value;
	}

	public Float getMaximumValue() {
		return maximumValue;
	}

	public void setMaximumValue(Float value) {
		maximumValue = value;
		propertyChanged.onNext("MaximumValue");
	}

	public void setStartSeek(ICommand command) {
		startSeek = command;
	}

	public void setEndSeek(ICommand command) {
		endSeek = command;
	}

	public void setTap(ICommand command) {
		tap = command;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tapping = getThumb() != null && Math.abs(event.getX() - getPaddingLeft() + getThumbOffset() - getThumb().getBounds().centerX()) > getThumb().getIntrinsicWidth();
		}
		if (!tapping) return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float half = thumbs.containsKey("Tap") ? thumbs.get("Tap").getIntrinsicWidth() / 2f : 0;
			tap.execute(new Float[] {valueAt(event.getX() - half), valueAt(event.getX()), valueAt(event.getX() + half)});
		}
		return true;
	}

	private Float valueAt(float x) {
		return minimumValue + (maximumValue - minimumValue) * (x - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight());
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		return propertyChanged;
	}

	@Override
	public void dispose() {
		propertyChanged.onCompleted();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) propertyChanged.onNext("Value");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		startSeek.execute(null);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		endSeek.execute(null);
	}

	/**
	 * Marks the thumb that zooming keeps centred, or none when center is false.
	 */
	public void setCenterZoom(String key, boolean center) {
		centerZoomThumb = center ? thumbs.get(key) : null;
	}

	public void setThumb(String key, int drawableId, boolean shown) {
		if (drawableId == 0) return; // phone mode registers no thumbs
		Drawable drawable = getContext().getResources().getDrawable(drawableId);
		thumbs.put(key, drawable);
		if (shown) {
			setThumb(drawable);
		}
	}
}
