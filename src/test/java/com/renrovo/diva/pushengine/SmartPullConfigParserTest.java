/*
 * Checks that SmartPullConfigParser takes the array entry named SmartPull and reads its root,
 * scopes and timeouts. Input without that entry, or text that is not JSON, gives the shared
 * SmartPullConfig.Invalid instance.
 */
package com.renrovo.diva.pushengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartPullConfigParserTest {

    @Test
    public void takesTheSmartPullEntryAndRefusesOtherContent() {
        SmartPullConfigParser parser = new SmartPullConfigParser();
        SmartPullConfig config = parser.parse("[{\"name\":\"Other\"},{\"name\":\"SmartPull\",\"configuration\":"
                + "{\"root\":\"http://127.0.0.1/live/\",\"scopes\":{\"timeline\":\"match\"},\"timeouts\":{\"timeline\":5000}}}]");
        assertEquals("http://127.0.0.1/live/", config.root);
        assertEquals("match", config.scopes.get("timeline"));
        // Timeouts come back as Long values.
        assertEquals(Long.valueOf(5000), config.timeouts.get("timeline"));

        // assertSame: a refusal returns the single Invalid object rather than an empty config, so
        // callers can compare by identity.
        assertSame(SmartPullConfig.Invalid, parser.parse("[{\"name\":\"Other\"}]"));
        assertSame(SmartPullConfig.Invalid, parser.parse("{not json"));
    }
}
