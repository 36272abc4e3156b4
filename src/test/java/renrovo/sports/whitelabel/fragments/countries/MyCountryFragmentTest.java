package renrovo.sports.whitelabel.fragments.countries;

import static org.junit.Assert.assertEquals;
import static renrovo.sports.whitelabel.fragments.video.VideoAndScheduleByDayFragmentTest.open;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import renrovo.sports.services.IFragmentFactory;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.athletes.AthletesByCountryDetailFragment;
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

    @Test
    public void aLongPressMakesACountryOfTheListTheUsersOwn() throws Exception {
        ContentServer server = new ContentServer(8089, new File("stubs/content")).start();
        try {
            IFragmentFactory fragments = SportsApplication.getApplication().getSettingsManager().getFragmentFactory();
            Activity main = AppStart.launch();
            AppStart.waitForStart(main);
            AdapterView<?> grid = open(main, "isCountryList", R.id.grid_all_countries);
            Fragment countries = fragments.getLastFragmentLoaded();
            // with no country of their own, the header asks for one and a tap on it does nothing
            assertEquals(main.getString(R.string.renrovo_add_to_favorite_header), header(countries).getText().toString());
            header(countries).performClick();
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
            assertEquals(main.getString(R.string.renrovo_added_as_favorite), ShadowToast.getTextOfLatestToast());
            // the drawer reloads and the list is shown again, headed by the country, which it opens
            AppStart.waitFor(() -> fragments.getLastFragmentLoaded() instanceof AllCountriesFragment && fragments.getLastFragmentLoaded() != countries
                    && fragments.getLastFragmentLoaded().getView() != null && header(fragments.getLastFragmentLoaded()).getText().toString().equals("Canada"));
            header(fragments.getLastFragmentLoaded()).performClick();
            AppStart.waitFor(() -> fragments.getLastFragmentLoaded() instanceof AthletesByCountryDetailFragment);
            // the drawer comes from the country's config feed, which alone has this item
            open(main, "isScheduleByCountry", R.id.list_my_country_schedules);
        } finally {
            server.stop();
        }
    }

    private static TextView header(Fragment countries) {
        return (TextView) ((ViewGroup) ((ViewGroup) countries.getView()).getChildAt(0)).getChildAt(0);
    }
}
