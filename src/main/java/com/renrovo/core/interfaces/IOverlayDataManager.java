/*
 * Declares access to overlay data by track id, either as observable streams or as values read now.
 * The four selector functions chain from OverlayData to OverlayEntry to PngEntry, and from
 * PngEntry to either an HtmlItem or a Har, so callers can map a stream one step at a time.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.overlays.data.Har;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayEntry;

public interface IOverlayDataManager extends IDisposable {

    IObservable<HtmlItem> currentHtmlItemForTrackId(String trackId);
    IObservable<OverlayData> currentOverlayForTrackId(String trackId);

    /**
     * Synchronous counterparts of the two observable lookups above.
     */
    OverlayData immediateOverlayForTrackId(String trackId);
    HtmlItem immediateHtmlItemForTrackId(String trackId);

    Func<OverlayData, OverlayEntry> getOverlayEntryFromOverlayDataSelector();

    Func<OverlayEntry, OverlayEntry.PngEntry> getPngEntryFromOverlayEntrySelector();

    Func<OverlayEntry.PngEntry, HtmlItem> getHtmlItemFromPngEntrySelector();

    Func<OverlayEntry.PngEntry, Har> getHarFromPngEntrySelector();
}
