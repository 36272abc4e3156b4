package com.renrovo.overlays.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The HAR entries of a rendering document, in document order.
 */
public class Har {
    public static final Har Invalid = new Har();

    public static class HarEntry {
        public String Title = "";
        public String action = "";
        public String actionFX = "";
    }

    public final List<HarEntry> HarEntries = new ArrayList<HarEntry>();
}
