package renrovo.sports;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueConvertersTest {

    // red for a value containing "live", else (empty second keyword) grey
    private static final String LIVE_RED_ELSE_GREY = "color, live, #FFFF0000, , #FF808080";

    @Test
    public void keywordColorsCheckEveryStateBeforeFallingBack() {
        // "isLive" after a non-matching state still gives red; the grey fallback only when no state matches
        assertEquals(0xFFFF0000, ValueConverters.GetColorOrDrawableByKeyword.convert(new String[] {"isCurrent", "isLive"}, null, LIVE_RED_ELSE_GREY, null));
        assertEquals(0xFF808080, ValueConverters.GetColorOrDrawableByKeyword.convert(new String[] {"isCurrent", "isPast"}, null, LIVE_RED_ELSE_GREY, null));
        assertEquals(0xFFFF0000, ValueConverters.ColorAndDrawableByKeywordAndColorResource.convert(new String[] {"isCurrent", "isLive"}, null, LIVE_RED_ELSE_GREY, null));
    }
}
