/*
 * Checks that settings loaded from properties are pulled into settings classes by section prefix
 * and field name. @string/ values resolve as Android string resources, a leading @@ escapes to a
 * literal @, numbers are converted, unknown keys are ignored, and indexed sections become a list.
 */
package com.renrovo.settings;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {

    @Test
    public void pullsSectionsIntoSettingsClassesResolvingResourceReferences() throws Exception {
        Properties properties = new Properties();
        properties.load(new StringReader("core.pushEngine.configUrl=@string/app_name\n"
                + "core.pushEngine.culture=@@fr-FR\n"
                + "core.pushEngine.pollMilliseconds=250\n"
                + "core.pushEngine.scoreCollectionName=@string/no_such_name\n"
                + "core.pushEngine.unknown=x\n"
                + "core.custom[0].CS1=a\n"
                + "core.custom[1].CS1=b\n"));
        // Resource references are resolved against this application context.
        ISettingsProvider settings = SettingsProvider.loadFromProperties(RuntimeEnvironment.getApplication(), properties);

        PushEngineSettings push = settings.pull(PushEngineSettings.class);
        // app_name resolves through the test application's string resources.
        assertEquals("Sochi", push.configUrl);
        assertEquals("@fr-FR", push.culture);
        assertEquals(250, push.pollMilliseconds);
        // An unresolvable reference leaves the default in place.
        assertEquals("score", push.scoreCollectionName);

        List<CustomSettings> custom = settings.pullList(CustomSettings.class);
        // core.custom[0] and core.custom[1] give two items, in index order.
        assertEquals(2, custom.size());
        assertEquals("b", custom.get(1).CS1);
        // A class with no section gets its defaults.
        assertEquals(5000, settings.pull(VideoDataSettings.class).pollMilliseconds);
    }
}
