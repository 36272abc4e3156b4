/*
 * Tracks which overlay record is current for each subscribed track ID as a video clock advances.
 * The first subscription opens a push-engine collection and keeps a copy sorted by time code. Each
 * clock tick, and each collection change (throttled to 500 ms), recomputes the position of the
 * current entry. When that position moves, every subscribed track gets the latest entry with its
 * track ID up to that position. The last unsubscribe tears the collection down again. Replaceable
 * selectors turn an OverlayData into an OverlayEntry, then a PngEntry chosen for the display size,
 * then an HtmlItem.
 */
package com.renrovo.overlays.data;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.ReplaySubject;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.overlays.parsers.HarParser;
import com.renrovo.overlays.parsers.OverlayEntryParser;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;
import com.renrovo.settings.PushEngineSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class OverlayDataManager implements IOverlayDataManager {
    //region NESTED TYPES
    private static class OverlayDataObserver implements IDisposable {

        private ISubject<OverlayData> subject;
        private int count;

        public OverlayDataObserver() {
            // A replay buffer of one means a subscriber that arrives late still gets the most
            // recent overlay for its track at once.
            subject = new ReplaySubject<>(1, ThreadPoolScheduler.instance);
        }

        public void dispose() {
            subject.dispose();
        }


        /**
         * Read inside the subscribedObservers lock to decide whether the track entry can be
         * removed; the count is not synchronized itself and relies on that lock.
         */
        public int getObserverCount() {
            return count;
        }

        public void notify(OverlayData value) {
            subject.onNext(value);
        }

        /**
         * Each subscriber gets its own distinctUntilChanged view, so repeated notifications of the
         * same overlay are not delivered twice; the returned handle decrements the count when
         * disposed.
         */
        public IDisposable subscribe(IObserver<OverlayData> observer) {
            count++;
            IDisposable res = null;
            res = Observables.from(subject).distinctUntilChanged().subscribe(observer);

            final IDisposable disposable = res;
            return new IDisposable() {
                public void dispose() {
                    disposable.dispose();
                    count--;
                }
            };
        }
    }
    //endregion

    //region STATIC METHODS
    private static Comparator<OverlayData> byTimeCode(final boolean desc) {
        // Entries that are null or have no time code sort before all timed entries, and two
        // untimed entries compare equal; desc reverses the whole order, untimed entries included.
        return new Comparator<OverlayData>() {
            @Override
            public int compare(OverlayData lhs, OverlayData rhs) {
                int res = 0;
                if (!((lhs == null || lhs.TimeCode == null) && (rhs == null || rhs.TimeCode == null))) {
                    if (lhs == null || lhs.TimeCode == null) {
                        res = -1;
                    } else if (rhs == null || rhs.TimeCode == null) {
                        res = 1;
                    } else {
                        res = lhs.TimeCode.compareTo(rhs.TimeCode);
                    }

                }

                return desc ? -res : res;
            }
        };
    }

    private static Func<OverlayData, OverlayEntry> overlayEntryFromOverlayDataSelector(final IPathComposer pathComposer,
                                                                                       final String folderUrl) {
        // Builds the overlay entry for a record by composing a URI from the folder URL and the
        // record, fetching its text and parsing it; a failed fetch yields OverlayEntry.Invalid
        // instead of throwing.
        return new Func<OverlayData, OverlayEntry>() {
            private IContentProvider<String> textProvider = new HttpTextProvider();
            private IParser<OverlayEntry> overlayEntryParser = new OverlayEntryParser();

            public OverlayEntry invoke(OverlayData input) {
                String uri = pathComposer.compose(folderUrl, input);
                Exceptional<String> overlayEntryXmlMaybe = textProvider.getContent(uri);
                if (!overlayEntryXmlMaybe.hasValue())
                    return OverlayEntry.Invalid;

                return overlayEntryParser.parse(overlayEntryXmlMaybe.value());
            }
        };
    }

    private static Func<OverlayEntry.PngEntry, Har> harFromPngEntrySelector(final IPathComposer pathComposer,
                                                                            final String folderUrl) {
        // Same fetch-and-parse pattern as the overlay-entry selector, but for a PNG entry's HAR
        // document; a failed fetch yields Har.Invalid.
        return new Func<OverlayEntry.PngEntry, Har>() {
            private IContentProvider<String> textProvider = new HttpTextProvider();
            private IParser<Har> harParser = new HarParser();

            public Har invoke(OverlayEntry.PngEntry input) {
                String uri = pathComposer.compose(folderUrl, input);
                Exceptional<String> harMaybe = textProvider.getContent(uri);
                if (!harMaybe.hasValue())
                    return Har.Invalid;

                return harParser.parse(harMaybe.value());
            }
        };
    }

    private static Func<OverlayEntry.PngEntry, HtmlItem> htmlItemFromPngEntrySelector(final IPathComposer pathComposer,
                                                                                      final String folderUrl) {
        // Pure mapping with no I/O: copies the PNG entry's alignment and size onto a new HtmlItem
        // and points its Uri at the composed HTML path.
        return new Func<OverlayEntry.PngEntry, HtmlItem>() {
            public HtmlItem invoke(OverlayEntry.PngEntry input) {
                HtmlItem res = new HtmlItem();
                res.Uri = pathComposer.compose(folderUrl, input);
                res.location = input.Alignment;
                res.width = input.Width;
                res.height = input.Height;
                return res;
            }
        };
    }

    private static Func<OverlayEntry, OverlayEntry.PngEntry> pngEntryFromOverlayEntrySelector(final Context context,
                                                                                              final String target) {
        // Picks, among the PNG entries whose Target matches the configured target
        // (case-insensitive), the one to show on this device's display.
        return new Func<OverlayEntry, OverlayEntry.PngEntry>() {
            public OverlayEntry.PngEntry invoke(OverlayEntry input) {
                // A null entry, or one with no PNG entries, maps to a blank PngEntry rather than
                // null, so later selectors always get an object.
                if (input == null || input.PngEntries == null || input.PngEntries.size() < 1) {
                    return new OverlayEntry.PngEntry();
                }

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int dw = metrics.widthPixels;
                int dh = metrics.heightPixels;

                OverlayEntry.PngEntry res = null;

                int deltaW = Integer.MAX_VALUE;
                int deltaH = Integer.MAX_VALUE;
                for (OverlayEntry.PngEntry entry : Iterables.monoFrom(input.PngEntries).where(new Predicate<OverlayEntry.PngEntry>() {
                    @Override
                    public Boolean invoke(OverlayEntry.PngEntry x) {
                        return x.Target.equalsIgnoreCase(target);
                    }
                })) {
                    // The first matching entry is kept as a fallback without recording its
                    // distance, so deltaW and deltaH stay at Integer.MAX_VALUE until a later entry
                    // passes the size test.
                    if (res == null) {
                        res = entry;
                        continue;
                    }

                    int tdw = Math.abs(entry.TargetWidth - dw);
                    int tdh = Math.abs(entry.TargetHeight - dh);
                    // A later entry replaces the current choice only when both of its target
                    // dimensions exceed half the display's and it is strictly closer to the
                    // display in width and in height at once.
                    if (entry.TargetWidth > dw / 2 && entry.TargetHeight > dh / 2 && tdw < deltaW && tdh < deltaH) {
                        deltaW = tdw;
                        deltaH = tdh;
                        res = entry;
                    }
                }

                // With no entry for the target, a blank PngEntry is returned, as in the
                // empty-input case.
                return res == null ? new OverlayEntry.PngEntry() : res;
            }
        };
    }
    //endregion

    //region FIELDS
    private Map<String, OverlayDataObserver> subscribedObservers;
    /**
     * Video clock position last seen; reset to zero whenever the collection is opened.
     */
    private Instant currentInstant;
    private IPushCollection<OverlayData> overlayDataCollection;
    /**
     * Sorted copy of the collection, replaced wholesale on every collection event so readers
     * holding the old list keep a consistent snapshot.
     */
    private List<OverlayData> sortedCollection;
    /**
     * Position of the current entry in sortedCollection; -1 means no entry is current yet.
     */
    private int sortedCollectionIndex;
    private IDisposable collectionSubscription;
    private IDisposable videoClockSubscription;
    private Comparator<OverlayData> comparator;
    private String overlayDataCollectionName;
    private String overlayDataFolderUrl;
    private String overlayDataRenderingFolderUrl;
    private String overlayHtmlDataFolderUrl;
    private String pngEntryTarget;
    private Func<OverlayEntry.PngEntry, Har> harFromPngEntrySelector;
    private Func<OverlayEntry.PngEntry, HtmlItem> htmlItemFromPngEntrySelector;
    private Func<OverlayData, OverlayEntry> overlayEntryFromOverlayDataSelector;
    private Func<OverlayEntry, OverlayEntry.PngEntry> pngEntrySelector;

    @IInjector.Inject
    private ISettingsProvider settings;
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    @IInjector.Inject
    private IObservable<Instant> videoClock;
    @IInjector.Inject
    private IPushEngineProxy proxy;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IPathComposer pathComposer;
    //endregion

    //region METHODS
    @IInjector.InjectCompleted
    protected void created() {
        // Runs after injection completes, so settings, context and pathComposer are already set
        // when the default selectors are built from them.
        OverlaySettings overlaySettings = settings.pull(OverlaySettings.class);
        PushEngineSettings pushEngineSettings = settings.pull(PushEngineSettings.class);

        overlayDataCollectionName = pushEngineSettings.overlayCollectionName;
        overlayDataFolderUrl = overlaySettings.overlayDataFolderUrl;
        overlayDataRenderingFolderUrl = overlaySettings.renderingDataFolderUrl;
        overlayHtmlDataFolderUrl = overlaySettings.htmlDataFolderUrl;
        pngEntryTarget = overlaySettings.pngEntryTarget;

        // Ascending order, so a larger index means a later time code and the current-index search
        // can walk forwards in time.
        comparator = byTimeCode(false);
        subscribedObservers = new HashMap<>();
        sortedCollection = new ArrayList<>();

        currentInstant = new Instant(0);

        overlayEntryFromOverlayDataSelector = overlayEntryFromOverlayDataSelector(pathComposer, overlayDataFolderUrl);
        htmlItemFromPngEntrySelector = htmlItemFromPngEntrySelector(pathComposer, overlayHtmlDataFolderUrl);
        harFromPngEntrySelector = harFromPngEntrySelector(pathComposer, overlayDataRenderingFolderUrl);
        pngEntrySelector = pngEntryFromOverlayEntrySelector(context, pngEntryTarget);
    }

    /**
     * Tears down only when no track is subscribed and the collection is open, which makes repeated
     * calls from several disposals harmless.
     */
    private synchronized void finalizeCollection() {
        if (subscribedObservers.size() > 0)
            return;

        if (overlayDataCollection == null)
            return;

        logger.info("finalizing collection subscriptions");

        // Both subscriptions are disposed before the list is cleared and the collection released,
        // so no clock tick or collection event rebuilds state that is being torn down.
        videoClockSubscription.dispose();
        videoClockSubscription = null;

        collectionSubscription.dispose();
        collectionSubscription = null;

        sortedCollection.clear();
        sortedCollectionIndex = -1;

        overlayDataCollection.dispose();
        overlayDataCollection = null;
    }

    /**
     * Scans backwards from the current index, so the result is the latest entry for this track
     * that is not after the clock; the index is clamped in case the list shrank since it was
     * computed.
     */
    private OverlayData findBestOverlayForTrackId(String trackId) {
        OverlayData roe;

        int index = sortedCollectionIndex;
        List<OverlayData> list = sortedCollection;
        if (index >= 0) {
            for (int i = Math.min(index, list.size() - 1); i >= 0; i--) {
                OverlayData roeI = list.get(i);
                if (roeI.TrackID != null && roeI.TrackID.equals(trackId)) {
                    return roeI;
                }
            }

            roe = OverlayData.Empty;
        } else {
            roe = OverlayData.Empty;
        }

        return roe;
    }

    /**
     * Opens the collection only once, and only when at least one track is subscribed; synchronized
     * on this, separately from the subscribedObservers lock.
     */
    private synchronized void initializeCollection() {
        if (overlayDataCollection != null)
            return;

        if (subscribedObservers.size() < 1)
            return;

        logger.info("initializing collection subscriptions");

        currentInstant = new Instant(0);
        overlayDataCollection = proxy.getCollection(overlayDataCollectionName, OverlayData.class);
        sortedCollection = Iterables.monoFrom(overlayDataCollection).toList();
        sortedCollectionIndex = -1;

        // The initial snapshot is sorted here because the collection subscription only re-sorts
        // after a change arrives.
        Collections.sort(sortedCollection, comparator);

        collectionSubscription = Observables.from(overlayDataCollection)
                .throttle(true, 500L, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<CollectionEvent<OverlayData>>() {
                    @Override
                    public void onNext(CollectionEvent<OverlayData> event) {
                        // Rebuilds and re-sorts the whole snapshot rather than applying the single
                        // event, then recomputes the index because positions may have shifted.
                        sortedCollection = Iterables.monoFrom(overlayDataCollection).toList();
                        Collections.sort(sortedCollection, comparator);

                        updateCurrentIndex();
                    }
                });

        // Clock ticks are moved onto the thread pool, so index updates and track notifications run
        // off the clock's own thread.
        videoClockSubscription = Observables.from(videoClock)
                .observeOn(ThreadPoolScheduler.instance)
                .subscribe(new Observer<Instant>() {
                    public void onNext(Instant instant) {
                        currentInstant = instant;
                        updateCurrentIndex();
                    }
                });
    }

    /**
     * Finds the last entry whose time code is strictly before the clock, starting from the
     * previous index so small clock steps cost few moves. For example, with time codes 1000, 2000,
     * 3000, index 0 and clock 2500, the forward loop stops at 3000 (index 2) and the final
     * decrement gives index 1. From index 2 with clock 1500, the backward loop reaches index 0 and
     * the forward loop stops at 2000, giving index 0.
     */
    private void updateCurrentIndex() {
        long millis = currentInstant.getMillis();

        int index = sortedCollectionIndex;
        // The list may have shrunk since the index was stored, so it is clamped before use.
        if (index >= sortedCollection.size())
            index = sortedCollection.size() - 1;
        OverlayData roe;
        if (index >= 0) {
            roe = sortedCollection.get(index);
        } else {
            roe = OverlayData.Empty;
        }

        // Steps back while the clock is earlier than the entry, which handles seeking backwards.
        while (index >= 0 && roe.TimeCode != null && millis < roe.TimeCode.getMillis()) {
            index--;
            if (index >= 0 && index < sortedCollection.size())
                roe = sortedCollection.get(index);
            else
                roe = OverlayData.Empty;
        }

        // Steps forward past entries with no time code or a time code before the clock; it stops
        // on the first entry at or after the clock, or one past the end.
        while (index < sortedCollection.size() && (roe.TimeCode == null || millis > roe.TimeCode.getMillis())) {
            index++;
            if (index >= 0 && index < sortedCollection.size())
                roe = sortedCollection.get(index);
            else
                roe = OverlayData.Empty;
        }

        // Steps back off the entry the forward loop stopped on, so the index names the last entry
        // strictly before the clock.
        index--;
        // Subscribers are notified only when the index moves, not on every clock tick.
        if (sortedCollectionIndex != index) {
            sortedCollectionIndex = index;
            updateSubscribedTracks();
        }
    }

    private void updateSubscribedTracks() {
        Map<String, OverlayDataObserver> snapshot;
        // Copies the map under its lock and notifies outside it, so subscribing and unsubscribing
        // are not blocked by subject delivery.
        synchronized (subscribedObservers) {
            snapshot = new HashMap<>(subscribedObservers);
        }
        for (Map.Entry<String, OverlayDataObserver> entry : snapshot.entrySet()) {
            entry.getValue().notify(findBestOverlayForTrackId(entry.getKey()));
        }
    }

    /**
     * The change methods replace a selector used by later calls; a stream already built by
     * currentHtmlItemForTrackId keeps the selectors it captured.
     */
    public void changeHarFromPngEntrySelector(Func<OverlayEntry.PngEntry, Har> selector) {
        harFromPngEntrySelector = selector;
    }

    public void changeHtmlItemFromPngEntrySelector(Func<OverlayEntry.PngEntry, HtmlItem> selector) {
        htmlItemFromPngEntrySelector = selector;
    }

    public void changeOverlayEntryFromOverlayDataSelector(Func<OverlayData, OverlayEntry> selector) {
        overlayEntryFromOverlayDataSelector = selector;
    }

    public void changePngEntryFromOverlayEntrySelector(Func<OverlayEntry, OverlayEntry.PngEntry> selector) {
        pngEntrySelector = selector;
    }

    @Override
    public IObservable<HtmlItem> currentHtmlItemForTrackId(String trackId) {
        // The selectors are read once, when this stream is built, and distinctUntilChanged drops
        // repeated HtmlItems produced by different overlays.
        return Observables.from(currentOverlayForTrackId(trackId))
                .select(getOverlayEntryFromOverlayDataSelector())
                .select(getPngEntryFromOverlayEntrySelector())
                .select(getHtmlItemFromPngEntrySelector())
                .distinctUntilChanged();
    }

    @Override
    public IObservable<OverlayData> currentOverlayForTrackId(final String trackId) {
        // Nothing happens until subscribe is called, so each subscription registers the track,
        // opens the collection if needed and gets its own disposal handle.
        return new IObservable<OverlayData>() {
            public IDisposable subscribe(IObserver<OverlayData> observer) {
                OverlayDataObserver overlayDataObserver;
                final IDisposable disposable;

                // Creating or reusing the track's observer and taking its subscription share one
                // lock, so a concurrent final dispose cannot remove the observer between the two
                // steps.
                synchronized (subscribedObservers) {
                    if (!subscribedObservers.containsKey(trackId)) {
                        subscribedObservers.put(trackId, new OverlayDataObserver());
                    }

                    overlayDataObserver = subscribedObservers.get(trackId);
                    disposable = overlayDataObserver.subscribe(observer);
                }

                initializeCollection();
                // A notification pass is scheduled so the new subscriber gets the current overlay
                // without waiting for the next clock tick.
                ThreadPoolScheduler.instance.schedule(new Runnable() {
                    @Override
                    public void run() {
                        updateSubscribedTracks();
                    }
                });

                return new IDisposable() {
                    @Override
                    public void dispose() {
                        OverlayDataObserver oRemove = null;
                        synchronized (subscribedObservers) {
                            disposable.dispose();
                            OverlayDataObserver sub = subscribedObservers.get(trackId);
                            // The track's observer is removed only when its last subscription is
                            // gone; its subject is disposed after the lock is released.
                            if (sub != null && sub.getObserverCount() < 1) {
                                oRemove = sub;
                                subscribedObservers.remove(trackId);
                            }
                        }

                        if (oRemove != null)
                            oRemove.dispose();

                        // Called on every disposal; it does nothing while any track is still
                        // subscribed.
                        finalizeCollection();
                    }
                };
            }
        };
    }

    @Override
    public void dispose() {
        // Disposes every subject and empties the map before finalizeCollection, because teardown
        // runs only when no track remains.
        for (OverlayDataObserver observer : subscribedObservers.values()) {
            observer.dispose();
        }
        subscribedObservers.clear();

        finalizeCollection();

        proxy = null;
    }

    @Override
    public Func<OverlayEntry.PngEntry, Har> getHarFromPngEntrySelector() {
        return harFromPngEntrySelector;
    }

    @Override
    public Func<OverlayEntry.PngEntry, HtmlItem> getHtmlItemFromPngEntrySelector() {
        return htmlItemFromPngEntrySelector;
    }

    @Override
    public Func<OverlayData, OverlayEntry> getOverlayEntryFromOverlayDataSelector() {
        return overlayEntryFromOverlayDataSelector;
    }

    @Override
    public Func<OverlayEntry, OverlayEntry.PngEntry> getPngEntryFromOverlayEntrySelector() {
        return pngEntrySelector;
    }

    @Override
    public HtmlItem immediateHtmlItemForTrackId(String trackId) {
        // Runs the whole selector chain on the calling thread for the entry that is current right
        // now, including the default overlay-entry selector's fetch.
        return getHtmlItemFromPngEntrySelector().invoke(
                getPngEntryFromOverlayEntrySelector().invoke(
                        getOverlayEntryFromOverlayDataSelector().invoke(
                                immediateOverlayForTrackId(trackId))));
    }

    @Override
    public OverlayData immediateOverlayForTrackId(String trackId) {
        // Reads the current index and snapshot without waiting for any update, so it returns
        // OverlayData.Empty until the collection is open and an entry is current.
        return findBestOverlayForTrackId(trackId);
    }
    //endregion
}
