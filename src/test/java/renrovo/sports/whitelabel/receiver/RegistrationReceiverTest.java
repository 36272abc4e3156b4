/*
 * Tests push registration through C2DM intents, with a content server on 8089 and a PushServer on
 * its default port. The first test checks that launching starts the REGISTER service with sender
 * "sochi". It then checks that a REGISTRATION broadcast carrying an id makes the app subscribe
 * that id to two topics on the push server. Last, a RECEIVE broadcast with a payload must post a
 * notification whose text is the payload and whose tap opens SplashActivity. The second test sends
 * the same registration id twice and checks that the id still has exactly those two topics.
 */
package renrovo.sports.whitelabel.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import ca.cyletra.sochi.AppStart;
import contentserver.ContentServer;
import contentserver.PushServer;
import renrovo.sports.whitelabel.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationReceiverTest {

    @Test
    public void theRegistrationIdGetsTheFirstRunSubscriptionsAndAPayloadNotifiesToOpenTheSplash() throws Exception {
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        PushServer push = new PushServer(PushServer.DEFAULT_PORT).start();
        try {
            Activity main = AppStart.launch();
            // Robolectric records started services without running them, so the registration
            // request is read from the application's shadow.
            Intent register = shadowOf(main.getApplication()).getNextStartedService();
            assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
            assertEquals("sochi", register.getStringExtra("sender"));

            // the push service answers with the device's registration id
            main.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
            // Broadcast receivers run on the main looper; idling it runs what is queued there
            // before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            // push.subscriptions maps a registration id to its topics. Sets are compared, so order
            // does not matter, but any extra or missing topic fails.
            assertEquals(new HashSet<String>(Arrays.asList("PAN_MEDALS_EN", "BREAKING_NEWS_EN")), push.subscriptions.get("reg-1"));

            main.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", "Gold for Canada"));
            shadowOf(Looper.getMainLooper()).idle();
            // get(0) takes the first posted notification; if none was posted, it throws
            // IndexOutOfBoundsException.
            Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            assertEquals("Gold for Canada", shadowOf(notification).getContentText());
            // The content intent is a PendingIntent, and its shadow gives back the saved Intent,
            // whose component must be SplashActivity.
            assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            // Both servers are stopped in finally, so their ports are free for the next test even
            // after a failure.
            push.stop();
            content.stop();
        }
    }

    @Test
    public void theNextStartsRegistrationKeepsTheSubscriptions() throws Exception {
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        PushServer push = new PushServer(PushServer.DEFAULT_PORT).start();
        try {
            Activity main = AppStart.launch();
            main.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
            shadowOf(Looper.getMainLooper()).idle();
            // the app registers again on its next start and gets the same id back
            main.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new HashSet<String>(Arrays.asList("PAN_MEDALS_EN", "BREAKING_NEWS_EN")), push.subscriptions.get("reg-1"));
        } finally {
            push.stop();
            content.stop();
        }
    }
}
