/*
 * Drives the medal screens end to end against a local content server on port 8089 that serves
 * stubs/content. It opens the medal table from the drawer, clicks its first row to reach the
 * by-country-by-sport list, then clicks that list's first row to reach the medallist list, and
 * finally opens two more medal screens from the drawer. The click helper and
 * VideoAndScheduleByDayFragmentTest.open wait the same way: each reads the fragment factory's last
 * loaded fragment and accepts a list only once its adapter has two rows or more.
 */
package renrovo.sports.whitelabel.fragments.medals;

import static org.junit.Assert.assertEquals;
import static renrovo.sports.whitelabel.fragments.video.VideoAndScheduleByDayFragmentTest.open;

import android.app.Activity;
import android.widget.AdapterView;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renrovo.sports.whitelabel.SportsApplication;

@RunWith(RobolectricTestRunner.class)
public class MedalsTableFragmentTest {

    /**
     * Clicks the row at position, passing the same number as its id, and returns the list with id
     * nextList from the last loaded fragment's view. Unlike open, it does not check the fragment's
     * behaviour, so any loaded fragment that holds that id with two rows ends the wait.
     */
    private static AdapterView<?> click(AdapterView<?> list, int position, int nextList) throws InterruptedException {
        // With a null view, the click reaches the list's item listener without a row view.
        list.performItemClick(null, position, position);
        // A one-element array lets the lambda hand the found list out, because a lambda may only
        // capture effectively final locals.
        AdapterView<?>[] next = new AdapterView<?>[1];
        AppStart.waitFor(() -> {
            android.view.View view = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getLastFragmentLoaded().getView();
            next[0] = view == null ? null : (AdapterView<?>) view.findViewById(nextList);
            return next[0] != null && next[0].getAdapter() != null && next[0].getAdapter().getCount() >= 2;
        });
        return next[0];
    }

    @Test
    public void medalTableLeadsToACountryBySportAndItsMedallists() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            AdapterView<?> table = open(main, "isMedalTable", R.id.list_medal_table);
            AdapterView<?> bySport = click(table, 0, R.id.list_medals_bycountry_bysport);
            AdapterView<?> medallists = click(bySport, 0, R.id.list4);
            // The second click must have loaded MedallistFragment, and its list4 must hold exactly
            // 2 rows from stubs/content.
            assertEquals(MedallistFragment.class, SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getLastFragmentLoaded().getClass());
            assertEquals(2, medallists.getAdapter().getCount());
            open(main, "isMedalBySport", R.id.list_medals_by_sport_detail);
            open(main, "isMedallistByCountry", R.id.list_medallist_by_country);
        } finally {
            // The server is stopped in finally, so port 8089 is free for the next test even when
            // an assertion fails.
            server.stop();
        }
    }
}
