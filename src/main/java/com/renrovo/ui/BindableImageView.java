/*
 * Image view whose picture can be set from a source string, a resource id, a drawable or a bitmap,
 * with an optional click command and change notifications for its size. setSource hands the string
 * either to the shared universal image loader when one is configured, or to a background job that
 * fetches the bitmap through a CacheSystem wrapped around an HttpBitmapProvider and then posts the
 * result to the UI thread. The UI-thread step drops the bitmap if the source has changed in the
 * meantime, so only the latest request is shown. "Width" and "Height" are published on
 * onPropertyChanged whenever the view's size changes, until dispose.
 */
package com.renrovo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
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

public class BindableImageView
    extends          ImageView
    implements
                     INotifyPropertyChanged, OnClickListener
{
    /**
     * One cache-backed HTTP provider shared by every instance of this view.
     */
    private static final IContentProvider<Bitmap> sProvider =
            new CacheSystem<Bitmap>(
                    new HttpBitmapProvider(),
                    CommonSettings.CacheImage.cache
            );

	private int         mCurrentResId;
    /**
     * Target of the load; stays null until setSource assigns this view to it.
     */
    private ImageView mImageView = null;

	private Drawable    mCurrentDrawable;

	private Bitmap      mCurrentBitmap;

	public String getSource() {
		return mSource;
	}

    /**
     * volatile because the background job and the UI-thread callback read it while setSource may
     * write it.
     */
    private volatile String mSource;

    public void setSource(String value) {
        mImageView  = this;
        mSource = value;

        loadImage();
    }

    private void loadImage() {
        // When the universal loader is configured it handles the whole load and the background
        // path below is skipped.
        if (CommonSettings.UniversalImageLoader.sImageLoader != null) {
            CommonSettings.UniversalImageLoader.sImageLoader.displayImage(mSource, mImageView);
            return;
        }
        ThreadPoolScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                // Snapshot of the source this job is loading, compared later with the current
                // mSource to detect a newer request.
                final String source = mSource;
                final Exceptional<Bitmap> result = sProvider.getContent(source);
                // When the result has no value nothing is posted and the view keeps its current
                // image.
                if (result.hasValue()) {
                    UiThreadScheduler.instance.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Example: setSource("a") then setSource("b") before "a" finishes; the
                            // "a" callback sees mSource "b" and returns, so a slower older load
                            // cannot overwrite the newer image.
                            if (!TextUtils.equals(source, mSource))
                                return;
                            setImage(mImageView, result.value());
                        }
                    });
                }
            }
        });
    }

    private void setImage(ImageView imageView, Bitmap image) {
        imageView.setVisibility(VISIBLE);
        // With animation enabled, the image fades from fully transparent to opaque over 2000 ms,
        // slowing toward the end.
        if (CommonSettings.Images.isAnimated) {
            AlphaAnimation in = new AlphaAnimation(0f, 1f);
            in.setInterpolator(new DecelerateInterpolator());
            in.setDuration(2000);
            AlphaAnimation out = new AlphaAnimation(1f, 0f);
            out.setInterpolator(new AccelerateInterpolator());
            out.setStartOffset(2000);
            out.setDuration(1500);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(in);
            animationSet.setRepeatCount(0);
            imageView.setAnimation(animationSet);
        }
        imageView.setImageBitmap(image);
    }

    public void setWidth(int value) {
        // Compares against the laid-out width and skips the layout update when it already matches.
        if (value == this.getWidth())
            return;

        LayoutParams params = this.getLayoutParams();
        params.width = value;
        this.setLayoutParams(params);
    }

    public void setHeight(int value) {
        if (value == this.getHeight())
            return;

        LayoutParams params = this.getLayoutParams();
        params.height = value;
        this.setLayoutParams(params);
    }

    public BindableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

	public BindableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    private boolean     isDisposed;

    @Override
    public void dispose() {
        // A second dispose returns at once.
        if (isDisposed)
            return;
        isDisposed      = true;

        if (mPropertyChanged != null)
            mPropertyChanged.dispose();
        mPropertyChanged = null;

        // Clearing the click command also removes the listener and makes the view non-clickable.
        setClick(null);
    }

    private ISubject<String> mPropertyChanged;
    @Override
    public IObservable<String> onPropertyChanged() {
        // Created lazily; until someone first asks for the observable, onSizeChanged emits
        // nothing.
        if (mPropertyChanged == null)
            mPropertyChanged = new Subject<String>();

        return mPropertyChanged;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        // Example: a resize from 100x50 to 120x50 emits only "Width".
        if (isDisposed || mPropertyChanged == null)
            return;

        if (w != ow)
            mPropertyChanged.onNext("Width");
        if (h != oh)
            mPropertyChanged.onNext("Height");
    }

    private ICommand onClick = ICommand.empty;
    public ICommand getClick() {
        return onClick;
    }
    public void setClick(ICommand value) {
        // null unbinds: the listener is removed, clickability is turned off and the empty command
        // takes over so onClick can still call it.
        if (value == null) {
            this.setOnClickListener(null);
            this.setClickable(false);
            onClick = ICommand.empty;

            return;
        }

        this.setClickable(true);
        this.setOnClickListener(this);
        onClick = value;
    }

    @Override
    public void onClick(View v) {
        // The command receives null as its argument, since a click here carries no item.
        if (onClick.canExecute(null))
            onClick.execute(null);
    }

    public Integer getResource() {
        return (Integer)mCurrentResId;
    }
    public void setResource(Integer value) {
        // Only ids above 1 are applied; 0, 1 and negative values leave the image and the stored id
        // unchanged.
        if (value > 1) {
            mCurrentResId = value;
            this.setImageResource(mCurrentResId);

            invalidate();
        }
    }

    @Override
    public Drawable getDrawable() {
        // Returns only what setDrawable stored; images set through setSource, setResource or
        // setBitmap are not reflected here.
        return mCurrentDrawable;
    }
    public void setDrawable(Drawable value) {
        // null is ignored, so the current drawable cannot be cleared through this setter;
        // setBitmap behaves the same way.
        if (value == null)
            return;
        mCurrentDrawable = value;

        setImageDrawable(mCurrentDrawable);

        invalidate();
    }

    public Bitmap getBitmap(){
        return mCurrentBitmap;
    }
    public void setBitmap(Bitmap value) {
        if (value == null)
            return;
        mCurrentBitmap = value;

        setImageBitmap(mCurrentBitmap);

        invalidate();
    }
}
