package renrovo.sports.whitelabel.fragments.countries;

import static org.junit.Assert.assertEquals;
import static renrovo.sports.whitelabel.fragments.video.VideoAndScheduleByDayFragmentTest.open;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

@RunWith(RobolectricTestRunner.class)
public class MyCountryFragmentTest {

    @Test
    public void favouriteCountryGetsItsOwnDrawerAndScreens() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            SavedSettingsManager.INSTANCE.saveMyCountry("ca");
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            // the drawer comes from the country's config feed, which alone has these three items
            open(main, "isScheduleByCountry", R.id.list_my_country_schedules);
            open(main, "isMedalByCountry", R.id.list_my_country_medals);
            open(main, "isAthleteByCountry", R.id.grid_my_country_athletes);
            open(main, "isCountryList", R.id.grid_all_countries);
            // the country list is headed by the favourite country (the fragment's view sits in a frame)
            ViewGroup countries = (ViewGroup) ((ViewGroup) SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getLastFragmentLoaded().getView()).getChildAt(0);
            assertEquals("Canada", ((TextView) countries.getChildAt(0)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
