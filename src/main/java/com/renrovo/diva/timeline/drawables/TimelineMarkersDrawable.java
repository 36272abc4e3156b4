/*
 * Draws timeline markers as icons within the bounds: each is centred horizontally at its
 * normalised position times the bounds width, and centred vertically. An optional skip strategy
 * thins the markers for the current bounds. Its result is cached in skippedCollection and cleared
 * by onBoundsChange, so the next draw recomputes it. Icons are loaded from the resources and
 * reused while consecutive markers share an id.
 */
package com.renrovo.diva.timeline.drawables;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.timeline.interfaces.ISkipStrategy;
import com.renrovo.diva.timeline.models.TimelineMarker;

import java.util.List;

public class TimelineMarkersDrawable extends Drawable {

    private List<TimelineMarker> collection;
    /**
     * Markers actually drawn, built lazily on the first draw after construction or after a bounds
     * change; without a strategy it is the same list as collection.
     */
    private List<TimelineMarker> skippedCollection;
    private Resources resources;
    private ISkipStrategy<TimelineMarker> skipStrategy;

    public TimelineMarkersDrawable(List<TimelineMarker> timelineMarkers, Resources res) {
        collection = timelineMarkers;
        resources = res;
    }

    public TimelineMarkersDrawable(List<TimelineMarker> timelineMarkers, Resources res, ISkipStrategy<TimelineMarker> strategy) {
        this(timelineMarkers,  res);
        skipStrategy = strategy;
    }

    @Override
    public void draw(Canvas canvas) {

        final Rect bounds = getBounds();
        final int totalWidth = bounds.width();
        final int totalHeight = bounds.height();

        if (totalWidth <= 0 || totalHeight <= 0)
            return;

        if (collection == null) return;

        if (skippedCollection == null){
            if (skipStrategy != null){
                skippedCollection = Iterables.monoFrom(skipStrategy.skipItemsFrom(collection, bounds)).toList();
            }
            else {
                skippedCollection = collection;
            }
        }

        if (skippedCollection == null) return;

        canvas.drawColor(Color.TRANSPARENT);

        int mLastDrawableIcon = 0;
        Drawable mDrawable = null;
        int mDrawableWidth = 0;
        int mDrawableHeight = 0;

        Rect drawableRect = new Rect();

        for (TimelineMarker marker : skippedCollection) {
            // Reloads only when the id differs from the previous marker's, so markers grouped by
            // icon share one load, and a failed id stays skipped for that run. Tracking starts at
            // 0, so markers with id 0 at the start of the list are not drawn.
            if (marker.getImageResource() != mLastDrawableIcon) {
                mLastDrawableIcon = marker.getImageResource();
                try {
                    mDrawable = resources.getDrawable(mLastDrawableIcon);
                    mDrawableWidth = mDrawable.getIntrinsicWidth();
                    mDrawableHeight = mDrawable.getIntrinsicHeight();

                    // A non-positive intrinsic size falls back to the bounds height, for either
                    // dimension.
                    if (mDrawableHeight <= 0) mDrawableHeight = totalHeight;
                    if (mDrawableWidth <= 0) mDrawableWidth = totalHeight;
                }
                catch(Resources.NotFoundException e) {
                    // Missing resource: skip markers using this icon
                    mDrawable = null;
                    mDrawableWidth = 0;
                    mDrawableHeight = 0;
                }
            }
            if (mDrawable != null){
                int top = (totalHeight - mDrawableHeight) / 2;

                // Example: position 0.5, width 400 and an icon 21 wide give 200 - 10 = 190,
                // because the half width uses integer division, so the icon spans 190 to 211; a
                // height of 40 with an icon height of 20 gives top 10 and bottom 30.
                final int left = (int) (marker.getPosition() * totalWidth - (mDrawableWidth / 2));
                int right = left + mDrawableWidth;
                int bottom = top + mDrawableHeight;

                drawableRect.set(left, top, right, bottom);

                mDrawable.setBounds(drawableRect);

                mDrawable.draw(canvas);
            }
        }

    }

    @Override
    public void setAlpha(int i) {
        // no implementation
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // no implementation
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        skippedCollection = null;
    }
}
