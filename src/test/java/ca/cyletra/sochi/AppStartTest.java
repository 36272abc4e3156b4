/*
 * Launches the app through AppStart against a local ContentServer and checks three things: the
 * drawer and home lists, the error shown when the home feed is missing, and that a splash
 * destroyed early starts nothing. Each server test starts the server on port 8089 and stops it in
 * finally, so the next test can bind the port.
 */
package ca.cyletra.sochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    @Test
    public void theSplashHandsOverToTheDrawerOfTheConfigFeedAndTheHomeFeedsSections() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = AppStart.launch();
            assertTrue(main instanceof MainActivity);
            AppStart.waitForStart(main);

            // Only ExtendedItem entries are counted, taking their Title.
            List<String> drawer = texts(((ListView) main.findViewById(R.id.left_drawer_menu)).getAdapter(), ExtendedItem.class);
            String feed = new String(Files.readAllBytes(new File("stubs/content/sports/config.json").toPath()), "UTF-8");
            // One drawer entry per "Behaviors" key in config.json: split yields one more piece
            // than there are occurrences, so two keys give three pieces and an expected size of 2.
            assertEquals(feed.split("\"Behaviors\"").length - 1, drawer.size());
            assertEquals("Home", drawer.get(0));
            assertEquals("Settings", drawer.get(drawer.size() - 1));
            assertEquals(Arrays.asList("Opening ceremony", "Top videos", "Today", "Medal table", "Latest news"),
                    texts(((ListView) main.findViewById(R.id.listview_home)).getAdapter(), ExtendedCategory.class));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheHomeFeedTheDrawerStillListsAndHomeShowsTheError() throws Exception {
        File sports = content.newFolder("sports");
        // The temporary root holds only sports/config.json, so the config feed loads but the home
        // feed request finds nothing.
        Files.copy(new File("stubs/content/sports/config.json").toPath(), new File(sports, "config.json").toPath());
        ContentServer server = new ContentServer(8089, content.getRoot()).start();
        try {
            Activity main = AppStart.launch();
            String error = main.getString(R.string.renrovo_generic_error);
            // The drawer must still fill while home shows the generic error text among its shown
            // views.
            AppStart.waitFor(() -> AppStart.count(main, R.id.left_drawer_menu) > 0 && visibleText(main).contains(error));
            assertEquals(0, AppStart.count(main, R.id.listview_home));
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingTheSplashBeforeItsTimeStartsNoMainScreen() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ca.cyletra.sochi");
        // Builds the splash directly rather than through AppStart.launch, so the handover is
        // observed without being followed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        splash.pause().stop().destroy();
        // Idles past the splash's own duration plus a second of margin, so any delayed handover
        // would have been posted by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.get().mSplashScreenDuration + 1000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static List<String> texts(Adapter adapter, Class<?> type) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object entry = adapter.getItem(i);
            if (type.isInstance(entry)) {
                // type must be ExtendedItem or ExtendedCategory; any other type that matched would
                // fail the cast.
                texts.add(entry instanceof ExtendedItem ? ((ExtendedItem) entry).Title : ((ExtendedCategory) entry).Description);
            }
        }
        return texts;
    }

    /**
     * Collects the texts of shown views only, as AppStart.texts skips views that are not shown.
     */
    private static String visibleText(Activity activity) {
        StringWriter text = new StringWriter();
        AppStart.texts(activity.getWindow().getDecorView(), new PrintWriter(text));
        return text.toString();
    }
}
