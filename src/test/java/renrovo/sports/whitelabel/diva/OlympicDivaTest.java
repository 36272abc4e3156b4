/*
 * Runs the player activity against local content and entitlement servers with a fixed video-data
 * URL, and drives it as a user would. Visible views are found through the decor view, buttons and
 * rows are clicked by their text, and web-view links are fed in as if tapped. The tests cover, in
 * turn, the overlays, modules and analytics; pausing, the play-by-play, seeking and zoom; and an
 * entitlement refusal.
 */
package renrovo.sports.whitelabel.diva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrovo.diva.bundle.whitelabel.Diva;
import com.renrovo.diva.ui.ScrollableSeekbar;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementFailureHandler;
import com.renrovo.tdmf.TrackingExtension;

import ca.cyletra.sochi.AppStart;

import contentserver.ContentServer;
import contentserver.EntitlementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renrovo.sports.analytics.IAnalyticsTracker;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SportsApplication;

/** The player as the sports app opens it, with its overlays and modules on the local servers. */
@RunWith(RobolectricTestRunner.class)
public class OlympicDivaTest {
    /**
     * Every start passes this URL, and the related-video intents are expected to carry it too.
     */
    private static final String VIDEO = "http://127.0.0.1:8089/diva/videodata/m1.json";
    private ContentServer content;
    private EntitlementServer entitlement;
    private Activity diva;

    @Before
    public void startServers() throws Exception {
        content = new ContentServer(8089, new File("stubs/content")).start();
        entitlement = new EntitlementServer(8092, "testpassword").start();
    }

    @After
    public void stopServers() {
        content.stop();
        entitlement.stop();
    }

    /**
     * Builds and fully sets up the activity through Robolectric, and keeps it in diva for the
     * lookups below.
     */
    private Activity start(Class<? extends Activity> c) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra(Diva.EXTRA_VIDEODATA_URL, VIDEO);
        return diva = Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * A depth-first search that skips any view that is not VISIBLE, together with its whole
     * subtree. A view matches by class and, when text is given, by exact TextView text. The first
     * match in child order is returned, or null.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && (text == null || v instanceof TextView && ((TextView) v).getText().toString().equals(text))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Waits until a match exists, then searches again to return it, since the wait's lambda cannot
     * hand the view back.
     */
    private <T extends View> T shown(Class<T> type, String text) throws InterruptedException {
        AppStart.waitFor(() -> find(diva.getWindow().getDecorView(), type, text) != null);
        return find(diva.getWindow().getDecorView(), type, text);
    }

    /** Clicks the list row or button showing this text. */
    private void click(String text) throws InterruptedException {
        View v = shown(TextView.class, text);
        while (!(v.getParent() instanceof AdapterView) && !v.isClickable()) v = (View) v.getParent();
        // The climb above stops at a child of an AdapterView or at the first clickable ancestor.
        // Rows are clicked through an item-click listener cast from the list itself.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            ((AdapterView.OnItemClickListener) list).onItemClick(list, v, list.getPositionForView(v), 0);
        } else v.performClick();
    }

    /** Follows a link of the page shown, as the web view hands it to the overlay. */
    private void page(String content, String command) throws InterruptedException {
        // Waits for a web view whose last loadDataWithBaseURL content contains the expected text,
        // so the command reaches the right page.
        AppStart.waitFor(() -> {
            WebView web = find(diva.getWindow().getDecorView(), WebView.class, null);
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(content);
        });
        WebView web = find(diva.getWindow().getDecorView(), WebView.class, null);
        // Commands are fed as URLs under the content server's root, the way the overlay receives
        // link taps.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/" + command);
    }

    @Test
    public void overlaysAndModules() throws Exception {
        final List<String> omniture = new ArrayList<>();
        // Records the actions of events of one tracking type, which the player reports through the
        // app's handler.
        SportsApplication.getApplication().getSettingsManager().getStatLoggingHandler().registerPlugin(new IAnalyticsTracker() {
            public void track(TrackingExtension e) { }
            public void trackEvent(TrackingExtension e) { omniture.add(e.Action); }
            public boolean canParse(TrackingExtension e) { return "Omniture".equals(e.Type); }
            public void initTracking(SettingsManager settingsManager) { }
            public void deInitTracking() { }
            public void startTracking() { }
            public void stopTracking() { }
        });
        start(OlympicDiva.class);
        // menu from the HAR entries of the "menu" overlay track; HTML overlays and their commands
        click("Stats");
        page("Possession", "link('overlay/info.html')");
        // The link's relative path is resolved under the server's diva folder and started as a
        // separate activity.
        assertEquals("http://127.0.0.1:8089/diva/overlay/info.html", shadowOf(diva).getNextStartedActivity().getDataString());
        page("Possession", "close()");
        click("Info");
        // close_all() is expected to remove every HTML overlay, so no web view remains.
        page("group stage", "close_all()");
        AppStart.waitFor(() -> find(diva.getWindow().getDecorView(), WebView.class, null) == null);
        // social wall: polled posts, a share button with no client installed opens the store
        click("Social");
        shown(TextView.class, "homefan");
        click("Tweet");
        assertEquals("market://details?id=com.twitter.android", shadowOf(diva).getNextStartedActivity().getDataString());
        // related videos, MRSS and TDMF; a tap opens another player in place or as a popup
        click("Replays");
        click("Press conference");
        Intent inPlace = shadowOf(diva).getNextStartedActivityForResult().intent;
        // Opening in place means launching a new player for a result, with exactly the clear-top
        // flag and the same video URL.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, inPlace.getFlags());
        assertEquals(VIDEO, inPlace.getStringExtra(Diva.EXTRA_VIDEODATA_URL));
        click("Highlights");
        click("Best saves");
        Intent popup = shadowOf(diva).getNextStartedActivityForResult().intent;
        // A popup is marked by the modal extra instead.
        assertTrue(popup.getBooleanExtra(Diva.EXTRA_MODE_MODAL, false));
        assertEquals(VIDEO, popup.getStringExtra(Diva.EXTRA_VIDEODATA_URL));
        // Omniture feeding the sports app's tracking handler
        assertTrue(omniture.contains("video.start"));
    }

    /** Paused before the goal: Events reveals it in the play-by-play, a tap on it seeks there, Back goes 10 s back. */
    @Test
    public void pauseRevealPlayByPlayTapAndSeekBack() throws Exception {
        start(OlympicDiva.class);
        click("Pause");
        // Once paused, the button's label turns to Play.
        shown(TextView.class, "Play");
        click("Commentary");
        click("Events");
        click("Goal by Home 9");
        shown(TextView.class, "00:12");
        // at 3x the bar shows a third of the range: 00:12 (40 of 100) in its middle, then 00:02 clamped at its start
        click("Zoom");
        for (int i = 0; i < 4; i++) click("+");
        // Four taps on + bring the zoom to 3x.
        shown(TextView.class, "3x");
        ScrollableSeekbar bar = shown(ScrollableSeekbar.class, null);
        // 500 is the middle of the bar, within a tolerance of 5.
        assertEquals(500, bar.getProgress(), 5);
        click("Back");
        shown(TextView.class, "00:02");
        // After the 10 s step back the window is pinned at its start, so the progress moves from
        // the middle to 200, again within 5.
        assertEquals(200, bar.getProgress(), 5);
    }

    @Test
    public void entitlementServiceRefuses() throws Exception {
        start(OlympicDivaWithEntitlement.class);
        shown(TextView.class, "Your subscription does not include this video.");
        click("Close");
        // Closing the refusal finishes the activity with the embedded failure handler's result
        // code.
        assertTrue(diva.isFinishing());
        assertEquals(EmbeddedEntitlementFailureHandler.RESULT_ENTITLEMENT_FAILED, shadowOf(diva).getResultCode());
    }
}
