package renrovo.sports.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.renrovo.common.AndroidLogger;
import com.renrovo.tdmf.TrackingExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import renrovo.sports.settings.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class TrackingHandlerTest {

    @Test
    public void aTrackMessageReachesGoogleAnalyticsOnlyForItsOwnExtensions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsManager settingsManager = new SettingsManager(activity.getApplication(), new AndroidLogger(), "", Log.INFO);
        settingsManager.setParentActivity(activity);
        settingsManager.getSettings().getLoggingSettings().setTrackingServiceTypes("GoogleAnalytics,Flurry");
        settingsManager.getSettings().getLoggingSettings().setTrackingServiceAPIKeys("UA-1,F-1");
        TrackingHandler handler = new TrackingHandler(settingsManager);
        handler.registerPlugin(new GoogleAnalyticsTracker());
        handler.sendEmptyMessage(TrackingHandler.ITrackingHandlerMessages.INIT_TRACKING_COMMAND);

        ArrayList<TrackingExtension> extensions = new ArrayList<TrackingExtension>();
        extensions.add(new TrackingExtension("appview", "GoogleAnalytics", "", null));
        extensions.get(0).Parameters.put("pageView", "Home");
        extensions.add(new TrackingExtension("appview", "Omniture", "", null));
        handler.sendMessage(Message.obtain(handler, TrackingHandler.ITrackingHandlerMessages.TRACK_COMMAND, extensions));
        ShadowLooper.idleMainLooper();

        List<Map<String, String>> hits = GoogleAnalytics.getInstance(activity).getTracker("UA-1").getHits();
        assertEquals(1, hits.size());
        assertEquals("appview", hits.get(0).get("&t"));
        assertEquals("Home", hits.get(0).get("&cd"));
    }
}
