/*
 * Checks that a subject stops delivering to an observer once its subscription is disposed. It also
 * checks that the subject ignores everything after its first onCompleted, and delivers nothing at
 * all after the subject itself is disposed.
 */
package com.renrovo.reactive;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectTest {

    @Test
    public void nothingReachesObserversAfterTheirDisposeOrTheSubjectsEnd() {
        final List<String> seen = new ArrayList<String>();
        IObserver<String> recorder = new IObserver<String>() {
            public void onNext(String value) { seen.add(value); }
            public void onError(Exception exception) { seen.add("error"); }
            public void onCompleted() { seen.add("completed"); }
        };

        Subject<String> subject = new Subject<String>();
        IDisposable subscription = subject.subscribe(recorder);
        subject.onNext("a");
        subscription.dispose();
        subject.onNext("b");
        // The same observer subscribes again before completion, so it receives the one completed
        // call.
        subject.subscribe(recorder);
        subject.onCompleted();
        // Neither the later value nor the second onCompleted reaches it, so seen ends with a
        // single "completed".
        subject.onNext("c");
        subject.onCompleted();
        assertEquals(Arrays.asList("a", "completed"), seen);

        Subject<String> disposed = new Subject<String>();
        disposed.subscribe(recorder);
        disposed.dispose();
        disposed.onNext("d");
        disposed.onError(new Exception());
        assertEquals(Arrays.asList("a", "completed"), seen);
    }
}
