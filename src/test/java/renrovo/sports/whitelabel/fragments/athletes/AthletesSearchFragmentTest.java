/*
 * Drives the athlete screens under Robolectric against a local content server. It checks that the
 * search field and button filter the shown athlete list and bring it back on an empty query. It
 * checks that a query matching nobody raises an alert and leaves the list whole, that a
 * minimum-RAM setting above the device refuses the search screen, and that the tablet action-bar
 * search field shows only on the athlete list. Each test starts its own server and stops it in
 * finally. Every step after a click polls with AppStart.waitFor instead of reading views at once.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static renrovo.sports.whitelabel.fragments.video.VideoAndScheduleByDayFragmentTest.open;
import static renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest.openDrawerItem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import renrovo.sports.services.IFragmentFactory;
import renrovo.sports.whitelabel.SportsApplication;

/**
 * Navigation reuses the static helpers open and openDrawerItem, imported from the video and
 * editorial tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AthletesSearchFragmentTest {

    @Test
    public void athleteScreensAndSearch() throws Exception {
        // Unlike EditorialScreensTest.serve, this start does not retry, so a port still held by
        // another run fails the test at once.
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            // The fragment factory is taken before launch, and its getLastFragmentLoaded is read
            // after each navigation to reach the fragment just shown.
            IFragmentFactory fragments = SportsApplication.getApplication().getSettingsManager().getFragmentFactory();
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            // The three behaviours are opened in this order, so the last fragment loaded
            // afterwards is the by-sport screen that the next lines dig into.
            open(main, "isAthleteCountryList", R.id.grid_all_countries);
            open(main, "isAthleteByCountryGender", R.id.grid_athletes_bycountry_detail);
            open(main, "isAthleteBySport", R.id.grid_athletes_bysport_detail);
            // the sport's event in the strip lists its athletes, which the search bar filters
            ViewGroup sport = (ViewGroup) ((ViewGroup) fragments.getLastFragmentLoaded().getView()).getChildAt(0);
            // The strip is the first child of the sport screen's content and is cast to its own
            // click listener, so a layout change here shows up as a ClassCastException.
            AdapterView<?> strip = (AdapterView<?>) sport.getChildAt(0);
            ((AdapterView.OnItemClickListener) strip).onItemClick(strip, null, 2, 2);
            // Both conditions are needed, because the fragment is recorded before its getView
            // stops returning null.
            AppStart.waitFor(() -> fragments.getLastFragmentLoaded() instanceof AthletesByEventDetailsFragment && fragments.getLastFragmentLoaded().getView() != null);
            ViewGroup event = (ViewGroup) ((ViewGroup) fragments.getLastFragmentLoaded().getView()).getChildAt(0);
            // Index 2 of the event screen's content is the athlete list, after the views that hold
            // the search controls.
            AdapterView<?> athletes = (AdapterView<?>) event.getChildAt(2);
            AppStart.waitFor(() -> athletes.getCount() == 2);
            ((EditText) event.findViewById(R.id.search_field)).setText("guay");
            // The query takes effect on the button click; setting the text alone is not relied on.
            event.findViewById(R.id.search_btn).performClick();
            AppStart.waitFor(() -> athletes.getCount() == 1);
            // the filter is shared by every list, so an empty search gives them all back
            ((EditText) event.findViewById(R.id.search_field)).setText("");
            event.findViewById(R.id.search_btn).performClick();
            AppStart.waitFor(() -> athletes.getCount() == 2);
            // the search screen lists the feed's athletes and filters them, then is cleared for the other lists
            AdapterView<?> found = open(main, "isAthleteList", R.id.gridview);
            // The view is kept so that the refusal wait further down can tell a newly created
            // search screen from this one.
            View search = fragments.getLastFragmentLoaded().getView();
            ((EditText) search.findViewById(R.id.search_field)).setText("svindal");
            search.findViewById(R.id.search_btn).performClick();
            AppStart.waitFor(() -> found.getCount() == 1);
            ((EditText) search.findViewById(R.id.search_field)).setText("");
            search.findViewById(R.id.search_btn).performClick();
            AppStart.waitFor(() -> found.getCount() == 2);
            // below the settings' minimum RAM the athlete search is refused
            SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings().setMinimumDeviceRAMToEnableSearch(Integer.MAX_VALUE);
            openDrawerItem(main, "isAthleteList");
            // The third condition excludes the earlier search view, so the wait ends only once a
            // new AthletesSearchFragment has replaced it.
            AppStart.waitFor(() -> fragments.getLastFragmentLoaded() instanceof AthletesSearchFragment && fragments.getLastFragmentLoaded().getView() != null
                    && fragments.getLastFragmentLoaded().getView() != search);
            // On refusal the screen's first child is a TextView carrying the not-available string
            // instead of the search controls.
            TextView refused = (TextView) ((ViewGroup) fragments.getLastFragmentLoaded().getView()).getChildAt(0);
            assertEquals(main.getString(R.string.renrovo_feature_not_available), refused.getText().toString());
        } finally {
            // Runs even when an assertion fails, so the port is released for the next test.
            server.stop();
        }
    }

    @Test
    public void aSearchMatchingNoAthleteShowsTheAlertAndNoSearchLeftBehindFiltersTheNews() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            AdapterView<?> found = open(main, "isAthleteList", R.id.gridview);
            View search = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getLastFragmentLoaded().getView();
            ((EditText) search.findViewById(R.id.search_field)).setText("zzzq");
            search.findViewById(R.id.search_btn).performClick();
            // The alert appears after the click, so it is polled for rather than read at once.
            AppStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(main.getString(R.string.renrovo_no_athletes), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // A search with no match keeps both athletes listed instead of emptying the grid.
            assertEquals(2, found.getCount());
            // a search left behind filters no other list
            ((EditText) search.findViewById(R.id.search_field)).setText("svindal");
            search.findViewById(R.id.search_btn).performClick();
            AppStart.waitFor(() -> found.getCount() == 1);
            // The news list is opened while the "svindal" query is still set on the athlete
            // search, and it has to load regardless.
            open(main, "isNewsList", R.id.list1);
        } finally {
            server.stop();
        }
    }

    /**
     * These qualifiers give a tablet-sized configuration, so the layout that holds the action-bar
     * search_edit field is used.
     */
    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void onATabletTheActionBarSearchFieldShowsForSearchScreensOnly() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            // The field is looked up once in the activity, and the same view is then watched
            // across both screens.
            View field = main.findViewById(R.id.search_edit);
            openDrawerItem(main, "isAthleteList");
            AppStart.waitFor(() -> field.getVisibility() == View.VISIBLE);
            openDrawerItem(main, "isSettings");
            // GONE rather than INVISIBLE is expected once a screen without search is shown.
            AppStart.waitFor(() -> field.getVisibility() == View.GONE);
        } finally {
            server.stop();
        }
    }
}
