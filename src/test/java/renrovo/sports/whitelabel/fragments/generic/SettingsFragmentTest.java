/*
 * Checks the settings screen: turning the breaking-news switch off saves that choice and removes
 * only that topic from the local push server, and Contact us starts a mail whose address and body
 * come from the settings. find searches the window's views for a shown label, so rows are reached
 * by their text as a user sees them.
 */
package renrovo.sports.whitelabel.fragments.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.openDrawerItem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ca.cyletra.sochi.AppStart;
import contentserver.ContentServer;
import contentserver.PushServer;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

/**
 * The test runs both the content server and the push server, and stops both in finally.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /** The shown view whose text is this, or null. */
    public static View find(View view, String text) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden copies
        // of a label are never returned.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The search is depth-first in child order, and the first match wins; the loop condition
        // also keeps non-group views from being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aSwitchIsSavedAndReachesThePushServerAndContactUsFillsTheMailFromTheSettings() throws Exception {
        // The push server is started before launch so that it receives the subscriptions the app
        // makes at startup.
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        PushServer push = new PushServer(PushServer.DEFAULT_PORT).start();
        try {
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            View root = main.getWindow().getDecorView();
            openDrawerItem(main, "isSettings");
            // The settings rows appear after the drawer click, so the label is polled for.
            AppStart.waitFor(() -> find(root, "Breaking news") != null);
            // before registering, the app subscribes as target "none", as the saved settings say
            assertTrue(push.subscriptions.get("none").contains("BREAKING_NEWS_EN"));

            // One click turns the switch off, after which the topic is gone from target "none" and
            // the saved setting reads false.
            find(root, "Breaking news").performClick();
            assertFalse(push.subscriptions.get("none").contains("BREAKING_NEWS_EN"));
            assertFalse(SavedSettingsManager.INSTANCE.readNotifyOnNews());
            // Another topic is still subscribed, so only the switched topic was removed.
            assertTrue(push.subscriptions.get("none").contains("PAN_RESULT_IH_EN"));

            find(root, "Contact us").performClick();
            // The started activity is a chooser, and the mail is the intent it wraps.
            Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("App: Sochi 1.0, Android 35, language en, push id none", mail.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            push.stop();
            content.stop();
        }
    }
}
