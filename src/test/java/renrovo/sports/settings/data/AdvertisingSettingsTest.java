/*
 * Checks that the comma-separated service types and IDs pair up by position, so the third type,
 * with only two IDs given, gets an empty ID.
 */
package renrovo.sports.settings.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdvertisingSettingsTest {

    @Test
    public void aTypeWithoutItsIdGetsNoneAndTheOthersKeepTheirs() {
        AdvertisingSettings settings = new AdvertisingSettings();
        settings.AdvertisingServiceTypes = "DFP,Emediate,Sponsor";
        settings.AdvertisingServiceIDs = "/1234/sochi,emediate-1";
        assertEquals("/1234/sochi", settings.getAdvertisingServiceID("DFP"));
        assertEquals("emediate-1", settings.getAdvertisingServiceID("Emediate"));
        assertEquals("", settings.getAdvertisingServiceID("Sponsor"));
    }
}
