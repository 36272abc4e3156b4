package renrovo.sports.advertising;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.emediate.view.EmediateView;
import com.renrovo.common.AndroidLogger;
import com.renrovo.tdmf.AdvertisingExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import renrovo.sports.settings.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class NewAdvertisingHandlerTest {

    @Test
    public void showFillsTheMatchingSlotAndHidesItWhenNoExtensionIsItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(42);
        container.setVisibility(View.GONE);
        activity.setContentView(container);
        SettingsManager settingsManager = new SettingsManager(activity.getApplication(), new AndroidLogger(), "", Log.INFO);
        settingsManager.setParentActivity(activity);
        NewAdvertisingHandler handler = new NewAdvertisingHandler(settingsManager);
        handler.registerPlugin(new EmediateAdvertisingPlugin(settingsManager, 42, null));

        handler.sendEmptyMessage(200);
        ArrayList<AdvertisingExtension> extensions = new ArrayList<AdvertisingExtension>();
        extensions.add(new AdvertisingExtension());
        extensions.get(0).Type = "emediate";
        extensions.get(0).Parameters.put("cu", "1234");
        handler.sendMessage(Message.obtain(handler, 201, extensions));
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, container.getVisibility());
        EmediateView adView = (EmediateView) container.getChildAt(0);
        assertEquals("cu", adView.getAdsParams().get(0).key);
        assertEquals("1234", adView.getAdsParams().get(0).value);

        ArrayList<AdvertisingExtension> others = new ArrayList<AdvertisingExtension>();
        others.add(new AdvertisingExtension());
        others.get(0).Type = "DFP";
        handler.sendMessage(Message.obtain(handler, 201, others));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, container.getVisibility());
    }
}
