/*
 * Checks that choosing the drawer's video item starts the OlympicDiva player with a video-data URL
 * on the local content server and with smartphone mode set. The player is then built from that
 * same intent, and the test waits until it shows a Pause control.
 */
package renrovo.sports.whitelabel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrovo.diva.bundle.whitelabel.Diva;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ca.cyletra.sochi.AppStart;
import contentserver.ContentServer;
import renrovo.sports.whitelabel.diva.OlympicDiva;
import renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest;
import renrovo.sports.whitelabel.fragments.generic.SettingsFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class OlympicsFragmentManagerTest {

    @Test
    public void aVideoItemOpensThePlayerOnItsVideoDataAndItPlays() throws Exception {
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            EditorialScreensTest.openDrawerItem(main, "isVideo");
            // peek only looks at the started intent, leaving it queued for getNextStartedActivity
            // to take on the next line.
            AppStart.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent player = shadowOf(main).getNextStartedActivity();
            assertEquals(OlympicDiva.class.getName(), player.getComponent().getClassName());
            assertEquals("http://127.0.0.1:8089/diva/videodata/m1.json", player.getStringExtra(Diva.EXTRA_VIDEODATA_URL));
            assertTrue(player.getBooleanExtra(Diva.EXTRA_MODE_SMARTPHONE, false));
            // Robolectric does not launch the recorded intent, so the player is built from it by
            // hand and taken through setup, which creates, starts and resumes it.
            View root = Robolectric.buildActivity(OlympicDiva.class, player).setup().get().getWindow().getDecorView();
            // A visible "Pause" text is taken as the sign that playback has started.
            AppStart.waitFor(() -> SettingsFragmentTest.find(root, "Pause") != null);
        } finally {
            content.stop();
        }
    }
}
