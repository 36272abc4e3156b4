/*
 * Keeps a keyed map of items in step with a remote collection by observing sentinels. The first
 * valid sentinel loads a full snapshot by its identifier, and later ones pull numbered fragments
 * from just after the last applied version up to the sentinel's version. Each change to the map is
 * republished to subscribers as a CollectionEvent through an internal subject. The progressive
 * field holds the last applied version and stays -1 until something has been loaded, which is what
 * chooses between full and fragment retrieval.
 */
package com.renrovo.diva.pushengine;

import com.renrovo.diva.common.Exceptional;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.IObserver;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Subject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartPullCollection<T> implements IPushCollection<T>, IDisposable, IObserver<Sentinel> {

    private IDisposable subscription;
    private Map<String, T> items;
    private IRetrievable<Full<T>> fullRetriever;
    private IRetrievable<Fragment<T>> fragmentRetriever;
    private ISubject<CollectionEvent<T>> collectionChanged;

    private long progressive = -1;
    private ILogger logger = NullLogger.instance;

    public SmartPullCollection(IObservable<Sentinel> sentinelObservable, IRetrievable<Full<T>> fullRetriever, IRetrievable<Fragment<T>> fragmentRetriever) {

        this.fullRetriever = fullRetriever;
        this.fragmentRetriever = fragmentRetriever;

        // iterator() hands out views of this map, and a ConcurrentHashMap's iterators do not throw
        // when the map changes underneath them.
        this.items = new ConcurrentHashMap<String, T>();
        this.collectionChanged = new Subject<CollectionEvent<T>>();
        // Subscribing last means that a sentinel delivered during subscribe finds the retrievers
        // and subject already set; the logger from the four-argument constructor is not yet in
        // place at that point.
        this.subscription = sentinelObservable.subscribe(this);
    }

    public SmartPullCollection(IObservable<Sentinel> sentinelObservable, IRetrievable<Full<T>> fullRetriever, IRetrievable<Fragment<T>> fragmentRetriever, ILogger logger) {
        this(sentinelObservable, fullRetriever, fragmentRetriever);
        this.logger = logger.getLogger(this);
    }


    private void retrieveFragments(long upToVersion) {

        logger.verbose("Retrieving fragment for version " + upToVersion);

        // Versions are applied in order; example: with progressive 4 and upToVersion 7, fragments
        // "5", "6" and "7" are fetched, and if "6" is missing the loop stops with progressive at
        // 5, so the next sentinel retries from 6.
        for (long i = progressive +1; i <= upToVersion; i++) {

            Exceptional<Fragment<T>> fragment = fragmentRetriever.retrieve(Long.valueOf(i).toString());

            if (fragment.hasValue()) {
                for(Fragment<T>.Event event : fragment.value().getEvents()) {
                    updateCollectionFromEvent(event);
                }
                progressive = i;
            }
            else {
                logger.warning("No fragment for version " + i);
                break;
            }
        }
    }

    private void retrieveFull(String guid, long upToVersion) {
        logger.verbose("Retrieving full for version " + upToVersion);
        // A missing snapshot falls back to fragments; with progressive still -1, that starts from
        // fragment "0".
        Exceptional<Full<T>> dataFull = fullRetriever.retrieve(guid);
        if (!dataFull.hasValue()) {
            retrieveFragments(upToVersion);
        } else {
            Full<T> full = dataFull.value();

            for(Full<T>.Item item : full.getItems()) {
                items.put(item.getKey(), item.getItem());
            }

            // The snapshot's own version replaces progressive, and fragments are fetched only if
            // the sentinel is ahead of it.
            progressive = full.getProgressive();

            collectionChanged.onNext(CollectionEvent.<T>reset());
            // Every snapshot item is published as an add after the reset, before the fragments
            // publish their own events.
            for (T item : items.values()) {
                collectionChanged.onNext(CollectionEvent.add(item));
            }
            if (progressive < upToVersion) {
                retrieveFragments(upToVersion);
            }

        }
    }

    private void updateCollectionFromEvent(Fragment<T>.Event event) {

        // Cases act as shown: 0 clears the map, 2 adds, 1 removes and 3 replaces, and any other
        // value is ignored. Add, remove and update publish only when the key's prior state
        // matches, so an add for an existing key changes the value silently, an update for an
        // absent key inserts it silently, and a remove of an absent key publishes nothing.
        switch (event.getEventType()){
            case 0:
                logger.debug("Resetting collection");
                items.clear();
                collectionChanged.onNext(CollectionEvent.<T>reset());
                break;
            case 2:
                if (items.put(event.getKey(), event.getNew()) == null){
                    collectionChanged.onNext(CollectionEvent.<T>add(event.getNew()));
                }
                break;
            case 1:
                T oldValue = items.remove(event.getKey());
                if (oldValue != null) {
                    collectionChanged.onNext(CollectionEvent.<T>remove(event.getOld()));
                }
                break;
            case 3:
                T oldValue2 = items.put(event.getKey(), event.getNew());
                if (oldValue2 != null) {
                    collectionChanged.onNext(CollectionEvent.<T>update(event.getOld(), event.getNew()));
                }
                break;
        }
    }


    @Override
    public void dispose() {
        // Stops receiving sentinels first, then completes subscribers; the map keeps its contents.
        subscription.dispose();
        collectionChanged.onCompleted();
    }

    @Override
    public Iterator<T> iterator() {
        return items.values().iterator();
    }


    @Override
    public void onCompleted() {
        logger.debug("Sentinel signaled completion");
        collectionChanged.onCompleted();
    }

    @Override
    public void onError(Exception ex) {
        logger.error("Exception caught while retrieving the sentinel: " + ex);
        // Sentinel errors are passed on to subscribers of the collection.
        collectionChanged.onError(ex);
    }

    @Override
    public void onNext(Sentinel sentinel) {

        // Null and the Invalid instance, compared by identity, are skipped, so an unparseable
        // sentinel leaves all state unchanged.
        if (sentinel != null && sentinel != Sentinel.Invalid) {

            logger.verbose("Retrieved a new Sentinel with version " + sentinel.getProgressive());

            if (progressive == -1) {
                retrieveFull(sentinel.getGuid(), sentinel.getProgressive());
            } else {
                retrieveFragments(sentinel.getProgressive());
            }
        }
    }

    @Override
    public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
        logger.debug("Added new subscription with observer: " + observer);
        return collectionChanged.subscribe(observer);
    }
}
