/*
 * Starts the app with no active network and expects a dialog fragment tagged "dialog" that shows
 * the no-connection message. It then restores the network, starts the content server on port 8089
 * and presses Retry. The test passes once the left drawer list has at least one row and the dialog
 * fragment is gone.
 */
package renrovo.sports.whitelabel.handlers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ca.cyletra.sochi.AppStart;
import ca.cyletra.sochi.R;
import contentserver.ContentServer;
import renrovo.sports.whitelabel.fragments.generic.SettingsFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    @Test
    public void withoutConnectionTheDialogShowsAndItsRetryLoadsTheDrawerOnceTheConnectionIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept before it is cleared, so the same info can be put back
        // before Retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Robolectric's ConnectivityManager shadow reports no connection when the active network
        // info is null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FragmentActivity main = (FragmentActivity) AppStart.launch();
        // Waits for the dialog fragment to be added, since looking it up straight after launch
        // could give null.
        AppStart.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(SettingsFragmentTest.find(dialog.getDialog().getWindow().getDecorView(), "No connection. Check your network and try again."));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The server is started only now, after the network is back, so Retry has content to load.
        ContentServer content = new ContentServer(8089, new File("stubs/content")).start();
        try {
            SettingsFragmentTest.find(dialog.getDialog().getWindow().getDecorView(), "Retry").performClick();
            ListView drawer = (ListView) main.findViewById(R.id.left_drawer_menu);
            AppStart.waitFor(() -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
            // Retry must also dismiss the dialog, not only fill the drawer.
            assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
        } finally {
            content.stop();
        }
    }
}
