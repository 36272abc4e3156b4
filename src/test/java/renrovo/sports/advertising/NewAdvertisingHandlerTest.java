/*
 * Starts the local content server on port 8089 from the stubs/content folder and launches the app.
 * It checks that advertising from the home feed puts an ad view into both the bottom and the top
 * slot and shows them. It then checks that opening the settings screen hides both slots. The
 * server is stopped in finally so the port is free for later tests.
 */
package renrovo.sports.advertising;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.emediate.view.EmediateView;
import com.google.ads.doubleclick.DfpAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;
import renrovo.sports.whitelabel.fragments.editorial.EditorialScreensTest;

@RunWith(RobolectricTestRunner.class)
public class NewAdvertisingHandlerTest {

    @Test
    public void theHomeFeedsAdvertisingSectionFillsTheSlotsAndAScreenWithoutAdsHidesThem() throws Exception {
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        try {
            Activity main = AppStart.launch();
            ViewGroup bottom = (ViewGroup) main.findViewById(R.id.ADV);
            ViewGroup top = (ViewGroup) main.findViewById(R.id.ADV_TOP);
            AppStart.waitFor(() -> bottom.getVisibility() == View.VISIBLE && top.getVisibility() == View.VISIBLE);
            // Each slot holds its own kind of ad view.
            assertTrue(bottom.getChildAt(0) instanceof DfpAdView);
            assertTrue(top.getChildAt(0) instanceof EmediateView);

            EditorialScreensTest.openDrawerItem(main, "isSettings");
            AppStart.waitFor(() -> bottom.getVisibility() == View.GONE && top.getVisibility() == View.GONE);
        } finally {
            content.stop();
        }
    }
}
