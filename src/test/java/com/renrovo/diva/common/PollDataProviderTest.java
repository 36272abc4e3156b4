/*
 * Tests PollDataProvider, which repeatedly downloads a resource, parses it and pushes each value
 * to its observer. Polling stops when isRunning rejects a value or when the subscription is
 * disposed. The stub provider counts downloads and fails the second one; otherwise it returns the
 * resource name plus the count. The parser drops the first character, so "u1" becomes 1. Latches
 * let the test wait for the polling thread.
 */
package com.renrovo.diva.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.ThreadPoolScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class PollDataProviderTest {

    private final AtomicInteger downloads = new AtomicInteger();
    private final List<Object> events = new CopyOnWriteArrayList<Object>();
    private final CountDownLatch twoValues = new CountDownLatch(2);
    private final CountDownLatch done = new CountDownLatch(1);

    private IContentProvider<String> provider = new IContentProvider<String>() {
        @Override
        public Exceptional<String> getContent(String resource) {
            int n = downloads.incrementAndGet();
            // Download 2 fails, so the value 2 is never produced; the other downloads give "u1",
            // "u3", "u4" and so on.
            return n == 2 ? Exceptional.<String>wrong(new Exception("offline")) : Exceptional.right(resource + n);
        }

        @Override
        public void setLogger(ILogger logger) {
        }
    };

    private IParser<Integer> parser = new IParser<Integer>() {
        @Override
        public Integer parse(String text) {
            return Integer.valueOf(text.substring(1));
        }
    };

    private Observer<Integer> recorder = new Observer<Integer>() {
        @Override
        public void onNext(Integer value) {
            events.add(value);
            twoValues.countDown();
        }

        @Override
        public void onCompleted() {
            events.add("done");
            done.countDown();
        }
    };

    @Test
    public void repeatsSkippingFailedDownloadsUntilNotRunning() throws Exception {
        new PollDataProvider<Integer>("u", 5, TimeUnit.MILLISECONDS, provider, parser, NullLogger.instance) {
            @Override
            public boolean isRunning(Integer value) {
                // Values 1 and 3 keep polling. Value 4 is the first to fail the check, and it is
                // still emitted before completion, so polling ends after the fourth download.
                return value < 4;
            }
        }.subscribe(recorder);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // A short pause, so any extra download after completion would show in the counts below.
        Thread.sleep(50);
        assertEquals(List.of(1, 3, 4, "done"), events);
        assertEquals(4, downloads.get());
    }

    @Test
    public void stopsWhenDisposed() throws Exception {
        IDisposable subscription = new PollDataProvider<Integer>("u", 5, TimeUnit.MILLISECONDS, provider, parser,
                ThreadPoolScheduler.instance).subscribe(recorder);
        assertTrue(twoValues.await(5, TimeUnit.SECONDS));
        // After two values, disposing must stop the timer. The first sleep lets a download already
        // in progress finish; after that the count must not change for another 100 ms.
        subscription.dispose();
        Thread.sleep(30);
        int count = downloads.get();
        Thread.sleep(100);
        assertEquals(count, downloads.get());
    }
}
