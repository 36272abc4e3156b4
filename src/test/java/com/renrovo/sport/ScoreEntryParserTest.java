package com.renrovo.sport;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ScoreEntryParserTest {

    /** One score entry as the feed sends it; the data package's parser test reads it too. */
    public static final String ENTRY = "{\"Id\":\"s1\",\"MatchId\":\"m1\",\"LastScoreTime\":\"2024-05-01T12:00:00Z\","
            + "\"HomeTeam\":{\"Id\":\"h\",\"Name\":\"Home\",\"AcronymName\":\"HOM\",\"Score\":1,"
            + "\"Scores\":[{\"PlayerId\":\"p1\",\"PlayerName\":\"P One\",\"ScoreGameTime\":\"10:00\","
            + "\"ScoreTime\":\"2024-05-01T12:00:00Z\",\"ScoreType\":\"goal\"}]},"
            + "\"AwayTeam\":{\"Id\":\"a\",\"Name\":\"Away\",\"AcronymName\":\"AWY\",\"Score\":0,\"Scores\":[]}}";

    @Test
    public void entriesParsedFromTheSameJsonCollapseInAHashSet() {
        ScoreEntryParser parser = new ScoreEntryParser();
        Set<ScoreEntry> entries = new HashSet<ScoreEntry>();
        ScoreEntry first = parser.parse(ENTRY);
        assertEquals("s1", first.Id);
        entries.add(first);
        entries.add(parser.parse(ENTRY));

        // Equal entries, teams and scores must hash alike, so the set keeps one.
        assertEquals(1, entries.size());
    }
}
