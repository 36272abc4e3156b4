/*
 * Keeps a key-to-item map in step with a remote dataset by observing sentinels. The first usable
 * sentinel loads a full snapshot, then catches up with fragments up to the sentinel's progressive.
 * Each later sentinel fetches only fragments from the last applied version up to the new one.
 * Every change is republished to subscribers as reset, add, remove or update events through one
 * subject. The map is a ConcurrentHashMap, so iteration can run while sentinel updates are being
 * applied.
 */
package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartPullCollection<T> implements IPushCollection<T>, IDisposable, IObserver<Sentinel>{
	/**
	 * A value of -1 means no snapshot has been applied; otherwise it holds the last version
	 * applied.
	 */
	private long progressive = -1;
	private ISubject<CollectionEvent<T>> collectionChanged;
	private IRetrievable<Full<T>> fullRetriever;
	private IRetrievable<Fragment<T>> fragmentRetriever;
	private IDisposable subscription;
	private Map<String, T> items;
	private ILogger logger = NullLogger.instance;

	public SmartPullCollection(
			IObservable<Sentinel> sentinelObservable, 
			IRetrievable<Full<T>> fullRetriever, 
			IRetrievable<Fragment<T>> fragmentRetriever) {
		this.fullRetriever = fullRetriever;
		this.fragmentRetriever = fragmentRetriever;
		this.items = new ConcurrentHashMap<String, T>();
		this.collectionChanged = new Subject<CollectionEvent<T>>();
		// The subscription is kept so dispose can stop sentinel delivery.
		this.subscription = sentinelObservable.subscribe(this);
	}
	
	public SmartPullCollection(
			IObservable<Sentinel> sentinelObservable, 
			IRetrievable<Full<T>> fullRetriever, 
			IRetrievable<Fragment<T>> fragmentRetriever,
			ILogger logger) {
		this(sentinelObservable, fullRetriever, fragmentRetriever);
		// The logger is assigned after subscribing, so anything logged during subscribe goes to
		// NullLogger.
		this.logger = logger.getLogger(this);
	}

	private void retrieveFragments(long current) {
		logger.verbose("Retrieving fragment for version " + current);
		// With progressive 4 and current 7, versions 5, 6 and 7 are fetched. If 6 is missing, the
		// method stops with progressive 5 and the next sentinel retries from 6. If current is not
		// above progressive, nothing runs.
		for (long version = progressive + 1; version <= current; ++version) {
			Exceptional<Fragment<T>> fragment = fragmentRetriever.retrieve(Long.valueOf(version).toString());
			if (!fragment.hasValue()) {
				logger.warning("No fragment for version " + version);
				return;
			}
			for (Fragment<T>.Event event: fragment.value().getEvents()) {
				updateCollectionFromEvent(event);
			}
			// Progressive advances only after every event of that version has been applied.
			progressive = version;
		}
	}
	
	private void retrieveFull(String guid, long version) {
		logger.verbose("Retrieving full for version " + version);
		Exceptional<Full<T>> fullExceptional = fullRetriever.retrieve(guid);
		// If no snapshot is available, the method falls back to fragments starting at progressive
		// + 1.
		if (!fullExceptional.hasValue()) {			
			retrieveFragments(version);
			return;
		}
		Full<T> full = fullExceptional.value();
		
		for(Full<T>.Item item: full.getItems()) {
			// Snapshot items are merged into the existing map without clearing it.
			items.put(item.getKey(), item.getItem());
		}
		progressive = full.getProgressive();
		collectionChanged.onNext(CollectionEvent.<T>reset());
		// Every snapshot item is published as an add after the reset, before the fragments publish
		// their own events.
		for(T item: items.values()) {
			collectionChanged.onNext(CollectionEvent.add(item));
		}
		// A snapshot at 10 with a sentinel at 12 then fetches fragments 11 and 12.
		if (progressive < version) retrieveFragments(version);		
		return;
	}

	private void updateCollectionFromEvent(Fragment<T>.Event event) {
		switch(event.getEventType()) {
			// Only codes 0 to 3 are handled; any other code changes nothing.
			case 0: // reset
				logger.debug("Resetting collection");
				items.clear();
				collectionChanged.onNext(CollectionEvent.<T>reset());
				break;
			case 1: // delete
				T retrieved = items.remove(event.getKey());
				// A remove is published only if the key was present, and it carries the event's
				// old value, not the removed map entry.
				if (retrieved != null) collectionChanged.onNext(CollectionEvent.remove(event.getOld()));
				break;
			case 2: // insert
				// An insert on a key that already exists overwrites the value without publishing
				// anything.
				if (items.put(event.getKey(), event.getNew()) == null) collectionChanged.onNext(CollectionEvent.add(event.getNew()));
				break;
			case 3: // update
				// An update on a missing key inserts the value without publishing anything.
				if (items.put(event.getKey(), event.getNew()) != null) collectionChanged.onNext(CollectionEvent.update(event.getOld(), event.getNew()));
				break;
		}
		
	}

	public void dispose() {
		subscription.dispose();
		collectionChanged.onCompleted();
	}

	
	public Iterator<T> iterator() {
		return items.values().iterator();
	}

	public void onCompleted() {
		logger.debug("Sentinel signaled completion");
		collectionChanged.onCompleted();
	}

	public void onError(Exception e) {
		logger.error("Exception caught while retrieving the sentinel: " + e);
		collectionChanged.onError(e);
	}

	public void onNext(Sentinel sentinel) {
		// The comparison is by identity, so only the shared Invalid instance is skipped.
		if (sentinel == null || sentinel == Sentinel.Invalid) 
			return;
		logger.verbose("Retrieved a new Sentinel with version " + sentinel.getProgressive());
		if (progressive == -1) {
			retrieveFull(sentinel.getGuid(), sentinel.getProgressive());
		} else
			retrieveFragments(sentinel.getProgressive());
	}

	public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
		logger.debug("Added new subscription with observer: " + observer);
		return this.collectionChanged.subscribe(observer);
	}
}
