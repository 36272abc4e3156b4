/*
 * Runs the SDK against a local EventCollector on port 8093. Events tracked while nothing listens
 * stay stored and are sent once the collector starts; each request carries an encoded params
 * field, an optional JSON body and a checksum. A second test feeds an install-referrer broadcast
 * to the receiver and reads the decoded parameters back.
 */
package com.eltanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import contentserver.EventCollector;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EltanorSDKTest {

    private static final int PORT = 8093;

    @Test
    public void eventsQueuedWhileTheCollectorIsDownAreSentOnceItIsUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EltanorSDK.setServers("http://127.0.0.1:" + PORT + "/e/", "http://127.0.0.1:" + PORT + "/");
        EltanorSDK.start(context, "org", "secret");
        EltanorSDK.trackEvent("first", Collections.singletonMap("k", "v 1"), null);
        EltanorSDK.trackEvent("second", null, "{\"a\":1}");

        runMainLooperFor(2500); // the first send has failed: nothing listens yet
        EventCollector collector = new EventCollector(PORT).start();
        try {
            long end = System.currentTimeMillis() + 20000;
            // Loops until the second event has arrived and the stored queue is empty, or 20 s
            // pass; the assertions then report which part failed.
            while ((received(collector, "en=second&") == null || !new EventStorage(context).loadEvents().isEmpty())
                    && System.currentTimeMillis() < end) {
                runMainLooperFor(100);
            }
            // Decoding k%3Dv%2B1 gives k=v+1, so the map entry is joined with = and the space
            // became + before percent-encoding.
            assertTrue(received(collector, "en=first&").contains("&ep=k%3Dv%2B1&"));
            assertTrue(received(collector, "en=second&").endsWith("\n{\"a\":1}"));
            assertTrue(new EventStorage(context).loadEvents().isEmpty());
            String first = received(collector, "en=first&");
            // Everything before &ct= is what is signed; the checksum is the text after &cs= to the
            // end, which must equal hash(hash(signed) + secret).
            String signed = first.substring(0, first.indexOf("&ct="));
            assertEquals(Utils.hash(Utils.hash(signed) + "secret"), first.substring(first.indexOf("&cs=") + 4));
        } finally {
            collector.stop();
        }
    }

    @Test
    public void aReferrerBroadcastIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        // The referrer extra is percent-encoded; decoded it reads
        // utm_source=mail&utm_campaign=winter.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dmail%26utm_campaign%3Dwinter");
        new InstallReferrerReceiver().onReceive(context, intent);
        assertEquals("mail", InstallReferrerReceiver.loadReferrerParams(context).get("utm_source"));
        assertEquals("winter", InstallReferrerReceiver.loadReferrerParams(context).get("utm_campaign"));
    }

    private static String received(EventCollector collector, String prefix) {
        for (String event : collector.events) {
            if (event.startsWith(prefix)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Idles the main looper in 20 ms steps so SDK callbacks run on it while background threads get
     * time.
     */
    private static void runMainLooperFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
