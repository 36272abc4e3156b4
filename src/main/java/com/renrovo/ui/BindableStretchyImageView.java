/*
 * An ImageView that loads a bitmap for a bound source string, exposes click and property-change
 * hooks for binding, and stretches one measured side to keep the drawable's aspect ratio.
 * setSource stores the source and starts a load. The load goes either through a shared global
 * image loader, or to a thread pool that fetches through a static cache and then posts the bitmap
 * back to the UI thread. Clicks reach the command only after setClick has registered this view as
 * its listener.
 */
package com.renrovo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.interactive.HttpBitmapProvider;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;
import com.renrovo.reactive.ThreadPoolScheduler;
import com.renrovo.tdmf.CacheSystem;
import com.renrovo.utils.CommonSettings;

public class BindableStretchyImageView extends ImageView implements INotifyPropertyChanged, View.OnClickListener {

	/**
	 * Created lazily by onPropertyChanged and disposed along with the view; it stays null if
	 * nothing subscribes.
	 */
	private ISubject<String> mPropertyChanged;
	private String mSource;
	private Bitmap mCurrentBitmap;
	private int mCurrentResId;
	private static final IContentProvider<Bitmap> sProvider = new CacheSystem<Bitmap>(
			new HttpBitmapProvider(), CommonSettings.CacheImage.cache);

	private boolean isDisposed;
	private ICommand onClick;
	/**
	 * The view that loaded images are drawn into; it stays null until setSource sets it to this
	 * view.
	 */
	private ImageView mImageView; 
	
	public BindableStretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onClick = ICommand.empty;
		mImageView = null;
	}

	public BindableStretchyImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		onClick = ICommand.empty;
		mImageView = null;
	}

	public IObservable<String> onPropertyChanged() {
		if (mPropertyChanged == null)
			mPropertyChanged = new Subject<String>();
		return mPropertyChanged;
	}

	@Override
	public void dispose() {
		if (isDisposed)
			return;
		isDisposed = true;
		if (mPropertyChanged != null)
			mPropertyChanged.dispose();
		mPropertyChanged = null;
		// Cleared so that later clicks do nothing, which is why onClick checks for null.
		onClick = null;
	}


	public Bitmap getBitmap() {
		return mCurrentBitmap;
	}
	
	public Integer getResource() {
		return mCurrentResId;
	}

	public String getSource() {
		return mSource;
	}

	/**
	 * When the global loader is set, it handles fetching and display itself and nothing below it
	 * runs.
	 */
	private void loadImage() {

		if (CommonSettings.UniversalImageLoader.sImageLoader != null) {
			CommonSettings.UniversalImageLoader.sImageLoader.displayImage(mSource, mImageView);
			return;
		}

		// Captured so that the UI-thread callback can tell whether setSource was called again
		// while the fetch was running.
		final String source = mSource;
		ThreadPoolScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				final Exceptional<Bitmap> result = sProvider
						.getContent(source);
				// A failed fetch leaves the current image unchanged.
				if (result.hasValue()) {
					UiThreadScheduler.instance.schedule(new Runnable() {
						@Override
						public void run() {							
							// This is a reference comparison. A result is shown only if mSource is
							// still the same string object, so a fetch that finishes after a newer
							// setSource is dropped.
							if (source == mSource)
								setImage(mImageView, result.value());
						}
					});
				}
			}
		});
	}

	private void setImage(ImageView iv, Bitmap bmp) {
		iv.setVisibility(View.VISIBLE);
		// Only the fade-in is added to the set; it runs for 2000 ms with deceleration.
		if (CommonSettings.Images.isAnimated) {
			AnimationSet set;
			Animation a = new AlphaAnimation(0f, 1f);
			a.setInterpolator(new DecelerateInterpolator());
			a.setDuration(2000);

			Animation b = new AlphaAnimation(1f, 0f);
			b.setInterpolator(new AccelerateInterpolator());
			b.setStartOffset(2000);
			b.setDuration(1500);

			set = new AnimationSet(false);
			set.addAnimation(a);
			set.setRepeatCount(0);
			
			iv.setAnimation(set);
		}
		iv.setImageBitmap(bmp);
	}

	
	
	public ICommand getClick() {
		return onClick;
	}

	@Override
	public void onClick(View arg0) {
		if (onClick != null && onClick.canExecute(null))
			onClick.execute(null);

	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The super pass gives the base size. The drawable, or the background when there is no
        // drawable, supplies the aspect ratio; with neither, the super result stands.
        Drawable intrinsicDrawable = getDrawable();
        if (intrinsicDrawable == null) {
            intrinsicDrawable = getBackground();
        }

        if (intrinsicDrawable == null) {
            Log.i("error", "imageView error on Measure");
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int drawableWidth = intrinsicDrawable.getIntrinsicWidth();
        int drawableHeight = intrinsicDrawable.getIntrinsicHeight();

        // Clamped to 1 so that a drawable with no intrinsic size never causes a division by zero
        // in the ratio.
        if (drawableWidth <= 0) {
            drawableWidth = 1;
        }

        if (drawableHeight <= 0) {
            drawableHeight = 1;
        }

        float drawableRatio = (float) drawableWidth / drawableHeight;

        // Any mode other than EXACTLY, that is AT_MOST or UNSPECIFIED, lets that side follow the
        // ratio.
        final boolean wrapWidth = widthMode != MeasureSpec.EXACTLY;
        final boolean wrapHeight = heightMode != MeasureSpec.EXACTLY;

        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        int paddingT = getPaddingTop();
        int paddingB = getPaddingBottom();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int horizontalPadding = paddingL + paddingR;
        int verticalPadding = paddingT + paddingB;

        // Stretch the free dimension to keep the drawable's aspect ratio
        if (wrapWidth && !wrapHeight) {
            // Example: a measured height of 300 with vertical padding 20 and a 400x200 drawable
            // (ratio 2.0) gives width (280 * 2.0) + horizontal padding 10 = 570.
            width = ( int ) ((( height - verticalPadding) * drawableRatio)) + horizontalPadding;
            setMeasuredDimension(width, height);

        } else if (wrapHeight && !wrapWidth) {
            // Example: a width of 500 with horizontal padding 20 and ratio 2.0 gives height (480 /
            // 2.0) + vertical padding.
            height = ( int ) (((width - horizontalPadding) / drawableRatio)) + verticalPadding;
            setMeasuredDimension(width, height);

        } else {
            // When both sides are exact, or neither is, the super measurement is kept.
            setMeasuredDimension(width, height);
        }
    }

	public void setBitmap(Bitmap bmp) {
		if (bmp != null) {			
			mCurrentBitmap = bmp;
			this.setImageBitmap(bmp);
			this.invalidate();
		}
	}

	public void setClick(ICommand onClick) {
		// A null command removes the listener and makes the view non-clickable. A real command
		// makes the view clickable and routes clicks through onClick.
		if (onClick == null) {
			setOnClickListener(null);
			setClickable(false);
			this.onClick = ICommand.empty;
		} else {
			setClickable(true);
			super.setOnClickListener(this);
			this.onClick = onClick;
		}

	}
	
	public void setResource(Integer resource) {
		// Resource ids of 1 or less are ignored. The argument is unboxed, so passing null throws.
		if (resource > 1) {
			mCurrentResId = resource;
			this.setImageResource(mCurrentResId);
			this.invalidate();
		}
	}

	public void setSource(String source) {
		// Every call restarts loading, even when the source is unchanged.
		mImageView = this;
		mSource = source;
		loadImage();
	}
}
