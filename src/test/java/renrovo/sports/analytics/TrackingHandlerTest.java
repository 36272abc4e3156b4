package renrovo.sports.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ca.cyletra.sochi.AppStart;
import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingHandlerTest {

    @Test
    public void theHomeFeedsTrackingSectionReachesTheTrackersTheSettingsName() throws Exception {
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Tracker ga = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTracker("UA-LOCAL-1");
            int before = ga.getHits().size();
            Activity main = AppStart.launch();
            AppStart.waitFor(() -> ga.getHits().size() > before);
            assertEquals(before + 1, ga.getHits().size());
            assertEquals("appview", ga.getHits().get(before).get("&t"));
            assertEquals("Home", ga.getHits().get(before).get("&cd"));
            assertEquals("FLURRY-LOCAL-1", FlurryAgent.getSessionApiKey());
        } finally {
            content.stop();
        }
    }
}
