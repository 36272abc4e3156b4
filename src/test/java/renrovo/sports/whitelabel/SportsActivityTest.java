/*
 * Exercises the main activity against the editorial test server, which is started before each test
 * and stopped after it. The tests cover deep links carrying a Base64 item, a relaunch that
 * restores the last screen, the share action in settings, and the athlete search surviving a pause
 * and resume. Helpers from the editorial and video tests open drawer items, find the fragment
 * shown and wait for its list.
 */
package renrovo.sports.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.openFromDrawer;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.shown;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.view;
import static renrovo.sports.whitelabel.fragments.video.VideoAndScheduleByDayFragmentTest.open;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;
import renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest;
import renrovo.sports.whitelabel.fragments.editorial.NewsFragment;
import renrovo.sports.whitelabel.fragments.editorial.NewsListFragment;
import renrovo.sports.whitelabel.fragments.generic.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SportsActivityTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Every test needs the content server, so one is started per test and stopped in
        // stopServer.
        server = EditorialScreensTest.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDeepLinkOpensTheItemItNames() throws Exception {
        // The link's host part is this item's JSON encoded as Base64 without line breaks; its
        // isEditorial behavior is expected to open the news fragment.
        String item = "{\"ID\":\"n1\",\"Url\":\"http://127.0.0.1:8089/sports/isEditorial.json\",\"Behaviors\":[\"isEditorial\"]}";
        Activity main = AppStart.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sochi://" + Base64.encodeToString(item.getBytes(), Base64.NO_WRAP))));
        view(main, NewsFragment.class, R.id.list1);
    }

    @Test
    public void aLinkThatIsNoItemOpensHome() throws Exception {
        // Text that decodes but is not JSON still lets the app start normally, which waitForStart
        // checks.
        AppStart.waitForStart(AppStart.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sochi://" + Base64.encodeToString("hello, not json".getBytes(), Base64.NO_WRAP)))));
    }

    @Test
    public void startedAgainWithoutTheSplashItReopensTheLastScreen() throws Exception {
        Activity first = openFromDrawer("isNewsList");
        view(first, NewsListFragment.class, R.id.list1);
        // Rebuilding the same activity class with the first intent, and without the splash, must
        // show the news list again.
        Activity again = Robolectric.buildActivity(first.getClass(), first.getIntent()).setup().get();
        view(again, NewsListFragment.class, R.id.list1);
    }

    @Test
    public void shareThisAppSendsTheStoreLink() throws Exception {
        Activity main = openFromDrawer("isSettings");
        AppStart.waitFor(() -> shown(main) instanceof SettingsFragment && shown(main).getView() != null);
        ArrayList<View> buttons = new ArrayList<View>();
        // The share button is found by its localized label.
        shown(main).getView().findViewsWithText(buttons, main.getString(R.string.renrovo_settings_share_this_app), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The click starts a send intent, which is read back from the shadow activity instead of
        // being launched.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Follow the Games: http://127.0.0.1:8089/app?id=ca.cyletra.sochi", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void afterAReturnToTheAppTheAthleteSearchStillFiltersItsList() throws Exception {
        // The activity is started from the package's launch intent, as the home screen would start
        // it.
        ActivityController<? extends Activity> main = AppStart.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ca.cyletra.sochi"));
        AppStart.waitForStart(main.get());
        try {
            AdapterView<?> found = open(main.get(), "isAthleteList", R.id.gridview);
            // another activity (a share, the player) comes on top, then the user comes back
            main.pause();
            // After the resume, the search must still be wired to the grid found before the pause.
            main.resume();
            View search = shown(main.get()).getView();
            ((EditText) search.findViewById(R.id.search_field)).setText("svindal");
            search.findViewById(R.id.search_btn).performClick();
            // Typing a name and tapping search narrows the grid to one athlete.
            AppStart.waitFor(() -> found.getCount() == 1);
        } finally {
            // the search filter is shared by every list; closing the screen clears it for the other tests
            main.pause().stop().destroy();
        }
    }
}
