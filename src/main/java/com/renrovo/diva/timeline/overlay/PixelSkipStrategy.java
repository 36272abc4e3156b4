/*
 * Thins a marker sequence for drawing. It estimates the marker spacing from the first two markers
 * and the rect width, then samples the source at an interval rounded to 1, 2 or 5 times a power of
 * ten, plus one.
 */
package com.renrovo.diva.timeline.overlay;

import android.graphics.Rect;

import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.timeline.interfaces.ISkipStrategy;
import com.renrovo.diva.timeline.models.TimelineMarker;

import java.util.Iterator;

public class PixelSkipStrategy implements ISkipStrategy<TimelineMarker> {
    private int pixels;

    public PixelSkipStrategy(int pixels) {
        this.pixels = pixels;
    }

    /**
     * Example: 37 leaves val at 3 and m at 10, giving 21; 150 gives 101; any value below 1 gives
     * 1.
     */
    private static int computeSamplingInterval(int val)
    {
        // Idea is to look on how many digits you can spare
        if (val < 1) return 1;

        int m = 1;
        while (val >= 10) { m = m * 10; val /= 10; }

        if (val < 2) { return m * 1 + 1; }
        if (val < 5) { return m * 2 + 1; }
        else return m * 5 + 1;
    }

    @Override
    public Iterable<TimelineMarker> skipItemsFrom(Iterable<TimelineMarker> source, Rect rect) {
        if (source == null)
            return null;

        final Iterator<TimelineMarker> sourceIter = source.iterator();

        // With fewer than two markers there is no spacing to measure, so the source is returned
        // unchanged.
        if (sourceIter.hasNext()) {
            final TimelineMarker firstMarker = sourceIter.next();

            if (sourceIter.hasNext()) {
                final TimelineMarker secondMarker = sourceIter.next();

                final double secsHalfPix = (secondMarker.getPosition() - firstMarker.getPosition()) * rect.width() ;
                final double fracPixelBetweenMarkers = pixels / secsHalfPix ;

                // The cast truncates the ratio before rounding, and the whole source is passed to
                // Iterables, not the partly read iterator.
                return Iterables.monoFrom(source).sample(computeSamplingInterval((int)fracPixelBetweenMarkers));
            }
        }

        return source;
    }
}
