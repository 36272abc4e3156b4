package com.renrovo.data;

import static org.junit.Assert.assertEquals;
import static com.renrovo.sport.ScoreEntryParserTest.ENTRY;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ScoreEntryParserTest {

    @Test
    public void entriesParsedFromTheSameJsonCollapseInAHashSet() {
        ScoreEntryParser parser = new ScoreEntryParser();
        parser.created(); // the injector's InjectCompleted step, which builds the Gson reader
        Set<ScoreEntry> entries = new HashSet<ScoreEntry>();
        ScoreEntry first = parser.parse(ENTRY);
        assertEquals("s1", first.Id);
        entries.add(first);
        entries.add(parser.parse(ENTRY));

        // Equal entries, teams and scores must hash alike, so the set keeps one.
        assertEquals(1, entries.size());
    }
}
