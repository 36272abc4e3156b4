package com.renrovo.diva.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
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
 * right} of the "Tap" zone there, and seeks nothing. At ZoomPercent z the bar and its background
 * (the markers) show 100/z of the range, scrolled so the centre-zoom thumb's value stays in the
 * middle, clamped at the ends.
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
	private float zoom = 1;
	private float centre;
	private boolean seeking;

	public ScrollableSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(1000);
		setOnSeekBarChangeListener(this);
	}

	public Float getValue() {
		return start() + window() * getProgress() / getMax();
	}

	public void setValue(Float value) {
		if (!seeking && centerZoomThumb != null) centre = value;
		setProgress((int) ((value - start()) * getMax() / window()));
	}

	private float window() {
		return (maximumValue - minimumValue) / zoom;
	}

	private float start() {
		return Math.max(minimumValue, Math.min(maximumValue - window(), centre - window() / 2));
	}

	public void setZoomPercent(Float percent) {
		Float value = getValue();
		zoom = percent / 100;
		setValue(value);
		invalidate();
	}

	@Override
	public void setBackground(Drawable markers) {
		super.setBackground(markers == null ? null : new DrawableWrapper(markers) {
			@Override
			public void draw(Canvas canvas) {
				Rect b = getBounds();
				int width = (int) (b.width() * zoom);
				int left = b.left - (int) (width * (start() - minimumValue) / (maximumValue - minimumValue));
				getDrawable().setBounds(left, b.top, left + width, b.bottom);
				super.draw(canvas);
			}
		});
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
		return start() + window() * (x - getPaddingLeft()) / (getWidth() - getPaddingLeft() - getPaddingRight());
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
		seeking = true;
		startSeek.execute(null);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seeking = false;
		endSeek.execute(null);
		setValue(getValue());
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
