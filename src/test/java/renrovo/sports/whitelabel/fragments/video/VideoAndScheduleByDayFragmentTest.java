/*
 * Checks the schedule and video screens reached from the navigation drawer, against a content
 * server on port 8089 that serves stubs/content. Its open helper, which the medal tests also use,
 * selects a drawer item by behaviour name. It then waits until the last loaded fragment is that
 * behaviour's screen with a list of two rows or more, and returns that list. The test counts rows
 * and long-presses a schedule row to check the calendar intent it starts. It then opens the
 * by-channel, by-sport and by-tournament screens, each of which only has to reach two rows.
 */
package renrovo.sports.whitelabel.fragments.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest;

@RunWith(RobolectricTestRunner.class)
public class VideoAndScheduleByDayFragmentTest {

    /** Picks the drawer item of the behaviour, as a user does, and waits until its screen lists two rows or more. */
    public static AdapterView<?> open(Activity main, String behavior, int listId) throws InterruptedException {
        EditorialScreensTest.openDrawerItem(main, behavior);
        AdapterView<?>[] list = new AdapterView<?>[1];
        AppStart.waitFor(() -> {
            Fragment fragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getLastFragmentLoaded();
            // The behaviour check keeps a stale screen from passing. Schedule and video by day
            // share listview_byday, so without the check the previous fragment would end the wait
            // before the new one loads. A loaded fragment that is not an IBehaviorFragment makes
            // the cast throw.
            View view = fragment == null || !behavior.equals(((IBehaviorFragment) fragment).getBehavior()) ? null : fragment.getView();
            list[0] = view == null ? null : (AdapterView<?>) view.findViewById(listId);
            // The threshold is two rows, so a screen that lists only one row never meets this
            // condition.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() >= 2;
        });
        return list[0];
    }

    @Test
    public void scheduleAndVideoScreensFromTheDrawer() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            AdapterView<?> schedule = open(main, "isScheduleByDay", R.id.listview_byday);
            // stubs/content gives the by-day schedule three rows.
            assertEquals(3, schedule.getAdapter().getCount());
            // a long press on the scheduled event offers it to the calendar
            schedule.getOnItemLongClickListener().onItemLongClick(schedule, null, 2, 2);
            // Robolectric records started activities instead of running them, so the calendar
            // intent is read back from the activity's shadow.
            Intent calendar = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_EDIT, calendar.getAction());
            assertEquals("Canada - Norway", calendar.getStringExtra(CalendarContract.Events.TITLE));
            // the video screen keeps only the items with video
            assertEquals(2, open(main, "isVideoByDay", R.id.listview_byday).getAdapter().getCount());
            // For these four screens, open's wait is the whole check; the behaviour check tells
            // apart pairs that share a list id, such as the two by-channel screens.
            open(main, "isScheduleByChannel", R.id.listview_bychannel);
            open(main, "isVideoByChannel", R.id.listview_bychannel);
            open(main, "isScheduleBySport", R.id.listview_bysport);
            open(main, "isVideoByTournament", R.id.listview_bysport);
        } finally {
            server.stop();
        }
    }
}
