/*
 * Registers a tracker plugin with the app's stat logging handler, then launches the app. It checks
 * that the first tracking entry the plugin accepts from the home feed is the appview of Home. The
 * plugin accepts entries of a single type and records their action and pageView parameter; its
 * other hooks do nothing.
 */
package renrovo.sports.analytics;

import static org.junit.Assert.assertEquals;

import com.renrovo.tdmf.TrackingExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ca.cyletra.sochi.AppStart;
import contentserver.ContentServer;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SportsApplication;

@RunWith(RobolectricTestRunner.class)
public class TrackingHandlerTest {

    @Test
    public void theHomeFeedsTrackingSectionReachesTheTrackers() throws Exception {
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        try {
            final List<String> tracked = new ArrayList<>();
            // The plugin is registered before AppStart.launch, so it is in place when the home
            // screen's tracking is handled.
            SportsApplication.getApplication().getSettingsManager().getStatLoggingHandler().registerPlugin(new IAnalyticsTracker() {
                public void track(TrackingExtension e) { tracked.add(e.Action + " " + e.Parameters.get("pageView")); }
                public void trackEvent(TrackingExtension e) { }
                public boolean canParse(TrackingExtension e) { return "GoogleAnalytics".equals(e.Type); }
                public void initTracking(SettingsManager settingsManager) { }
                public void deInitTracking() { }
                public void startTracking() { }
                public void stopTracking() { }
            });
            AppStart.launch();
            AppStart.waitFor(() -> !tracked.isEmpty());
            assertEquals("appview Home", tracked.get(0));
        } finally {
            content.stop();
        }
    }
}
