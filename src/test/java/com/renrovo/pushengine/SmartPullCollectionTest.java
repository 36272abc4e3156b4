/*
 * Checks the events a smart pull collection publishes after one sentinel arrives. Full snapshots
 * come from a map keyed by group name, and fragments come from a map keyed by a number written as
 * text. The helpers fake both retrievers with these maps and build a single-entry fragment from
 * JSON, so each test only chooses which documents exist.
 */
package com.renrovo.pushengine;

import static org.junit.Assert.assertEquals;

import com.renrovo.common.Exceptional;
import com.renrovo.common.SelfParser;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SmartPullCollectionTest {

    /** Serves parsed documents by unit; a missing unit is a failure. */
    private static <T> IRetrievable<T> served(final Map<String, T> documents) {
        return new IRetrievable<T>() {
            @Override
            public Exceptional<T> retrieve(String unit) {
                T value = documents.get(unit);
                return value != null ? Exceptional.right(value) : Exceptional.<T>wrong(new Exception("missing " + unit));
            }
        };
    }

    /** Pushes one sentinel and returns the events published, as "Reset" or "Add <item>". */
    private static List<String> eventsAfter(Sentinel sentinel, Map<String, Full<String>> fulls, Map<String, Fragment<String>> fragments) {
        // A fresh subject and collection are built on each call, so events from one test cannot
        // leak into another.
        Subject<Sentinel> sentinels = new Subject<Sentinel>();
        SmartPullCollection<String> collection = new SmartPullCollection<String>(sentinels, served(fulls), served(fragments));
        final List<String> events = new ArrayList<String>();
        collection.subscribe(new IObserver<CollectionEvent<String>>() {
            @Override
            public void onNext(CollectionEvent<String> event) {
                // An event without a new item, such as Reset, is recorded by its action alone.
                events.add(event.newItem == null ? event.action.toString() : event.action + " " + event.newItem);
            }

            @Override
            public void onError(Exception exception) { }

            @Override
            public void onCompleted() { }
        });
        // The events are read as soon as onNext returns, so the tests expect the collection to
        // publish synchronously.
        sentinels.onNext(sentinel);
        return events;
    }

    /**
     * Builds a fragment holding a single entry for the given key and item, parsed with the same
     * self parser the items use.
     */
    private static Fragment<String> insert(String key, int item) {
        return new FragmentParser<String>(SelfParser.instance).parse(
                "[{\"e\":2,\"s\":\"x\",\"k\":\"" + key + "\",\"t\":null,\"i\":" + item + ",\"o\":null}]");
    }

    @Test
    public void snapshotOlderThanSentinelAddsTheFragmentItemOnce() {
        Map<String, Full<String>> fulls = new HashMap<String, Full<String>>();
        // The snapshot's p of 5 is below the sentinel's 6, which the test name calls an older
        // snapshot; fragment "6" is the one served.
        fulls.put("g", new FullParser<String>(SelfParser.instance).parse(
                "{\"p\":5,\"c\":[{\"s\":\"x\",\"k\":\"k1\",\"t\":null,\"i\":1}]}"));
        Map<String, Fragment<String>> fragments = new HashMap<String, Fragment<String>>();
        fragments.put("6", insert("k2", 2));

        // Reset, the snapshot item, then the fragment's own add; no repeated adds.
        assertEquals(Arrays.asList("Reset", "Add 1", "Add 2"),
                eventsAfter(new Sentinel(6, "g", true), fulls, fragments));
    }

    @Test
    public void withoutSnapshotFragmentsFromZeroAddEachItemOnce() {
        Map<String, Fragment<String>> fragments = new HashMap<String, Fragment<String>>();
        // Group g has no snapshot, so only fragment "0" is there to read, and no Reset is
        // published.
        fragments.put("0", insert("k1", 1));

        // Only the fragment's add is published.
        assertEquals(Arrays.asList("Add 1"),
                eventsAfter(new Sentinel(0, "g", true), new HashMap<String, Full<String>>(), fragments));
    }
}
