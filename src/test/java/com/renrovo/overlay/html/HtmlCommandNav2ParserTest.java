/*
 * Checks that the Nav2 command parser accepts a nav2 call in any letter case, after leading
 * spaces, with single- or double-quoted arguments, and returns what follows the call.
 */
package com.renrovo.overlay.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HtmlCommandNav2ParserTest {

    @Test
    public void readsNamedGroupsAtTheStartAndLeavesTheRest() {
        HtmlCommandNav2Parser parser = new HtmlCommandNav2Parser();
        HtmlCommandParserResult result = parser.parse(" NAV2('stats', \"right\", 'top', 'slide') close()");
        assertEquals("Nav2", result.command.name);
        assertEquals("stats", result.command.trackId);
        assertEquals("right", result.command.location);
        assertEquals("slide", result.command.animation);
        assertEquals(" close()", result.remaining.toString());

        // The result is null when the call is not first in the input or has only two arguments.
        assertNull(parser.parse("close() nav2('a','b','c','d')"));
        assertNull(parser.parse("nav2('a','b')"));
    }
}
