/*
 * Drives a PollDataProvider with a fake content provider that counts requests and fails the
 * second, parsing each answer with Integer::valueOf and polling every 5 ms while isRunning holds.
 * The tests check that a failed request is skipped without ending the stream, and that dispose
 * stops requests, emissions and completion.
 */
package com.renrovo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObserver;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollDataProviderTest {

    private final AtomicInteger requests = new AtomicInteger();
    private final List<Integer> values = new CopyOnWriteArrayList<Integer>();
    private final CountDownLatch completed = new CountDownLatch(1);

    // Answers 1, 2, 3 ... except that the second request fails.
    private final IContentProvider<String> counter = new IContentProvider<String>() {
        public Exceptional<String> getContent(String url) {
            int n = requests.incrementAndGet();
            return n == 2 ? Exceptional.<String>wrong(new Exception("offline")) : Exceptional.right(String.valueOf(n));
        }
        public void setLogger(ILogger logger) { }
    };

    private final IObserver<Integer> recorder = new IObserver<Integer>() {
        public void onNext(Integer value) { values.add(value); }
        public void onError(Exception exception) { }
        public void onCompleted() { completed.countDown(); }
    };

    private PollDataProvider<Integer> pollWhileBelow(final int limit) {
        // Polling stops and completes at the first value that is not below limit.
        return new PollDataProvider<Integer>("http://127.0.0.1/sentinel", 5, TimeUnit.MILLISECONDS, counter, Integer::valueOf, NullLogger.instance) {
            @Override
            public boolean isRunning(Integer value) {
                return value < limit;
            }
        };
    }

    @Test
    public void pollsPastAFailedRequestUntilAValueIsNotRunning() throws Exception {
        pollWhileBelow(3).subscribe(recorder);
        assertTrue(completed.await(5, TimeUnit.SECONDS));
        // Waits after completion so any extra emission or request would show up.
        Thread.sleep(50);
        // Request 1 emits 1, request 2 fails and emits nothing, and request 3 emits 3, which is
        // not below 3; so 3 is the last value and the third request the last one.
        assertEquals(Arrays.asList(1, 3), values);
        assertEquals(3, requests.get());
    }

    @Test
    public void disposeStopsThePolling() throws Exception {
        IDisposable subscription = pollWhileBelow(Integer.MAX_VALUE).subscribe(recorder);
        while (values.size() < 2)
            Thread.sleep(1);
        subscription.dispose();
        Thread.sleep(20); // lets a request already under way finish
        // Counts taken after the settle time must not change afterwards, and completion never
        // fires for a disposed subscription.
        int polled = requests.get(), emitted = values.size();
        Thread.sleep(50);
        assertEquals(polled, requests.get());
        assertEquals(emitted, values.size());
        assertEquals(1, completed.getCount());
    }
}
