/*
 * Checks how the path composer fills brace placeholders in a template. Values come from entries
 * that a registered provider derives from a data object, from entries set by key, and from entries
 * passed with the call. Each test calls created() first and registers providers before it hands
 * over any data.
 */
package com.renrovo.path;

import static org.junit.Assert.assertEquals;

import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.interactive.VideoDataParser;
import com.renrovo.settings.CustomSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathComposerTest {

    @Test
    public void fillsPlaceholdersFromEntriesProvidersAndArguments() {
        PathComposer composer = new PathComposer();
        composer.created();
        IPathComposer paths = composer;
        // The provider is what lets setEntriesForData turn the settings object into the
        // settings.CS1 entry that the template reads back.
        paths.registerProvider(CustomSettings.class, new CustomSettingsPathProvider());
        CustomSettings custom = new CustomSettings();
        custom.CS1 = "gold medal";
        paths.setEntriesForData(custom);
        paths.setEntry("V.ID", "v42");

        // Keys match in any case, later arguments win over earlier ones and over stored entries,
        // values are URI-encoded and unknown keys become "undefined".
        assertEquals("http://127.0.0.1/v42/gold%20medal/fr/undefined",
                paths.compose("http://127.0.0.1/{V.Id}/{settings.CS1}/{LANG}/{missing}",
                        PathEntry.of("lang", "en"), PathEntry.of("Lang", "fr")));
        // A passed argument overrides the stored V.ID entry, and the key is matched regardless of
        // case.
        assertEquals("v7", paths.compose("{v.id}", PathEntry.of("V.ID", "v7")));
    }

    @Test
    public void aVideoWithANullFieldComposesUndefinedForIt() {
        PathComposer composer = new PathComposer();
        composer.created();
        composer.registerProvider(VideoData.class, new VideoDataPathProvider());
        // category1 is null in the JSON, so V.Category1 has no value to fill in.
        VideoData video = new VideoDataParser().parse("{\"AssetID\":\"a1\",\"videoid\":\"v42\",\"category1\":null}");

        composer.setEntriesForData(video);

        assertEquals("v42/undefined", composer.compose("{V.ID}/{V.Category1}"));
        // Passing the video as an argument gives the same text as the entries stored from it.
        assertEquals("v42/undefined", composer.compose("{V.ID}/{V.Category1}", video));
    }
}
