/*
 * Maps an OverlayEntry.PngEntry's HARXMLUri and HTMLUri fields to the PngHARUri and PngHTMLUri
 * path entries; nulls and empty strings pass through unchanged.
 */
package com.renrovo.path;

import com.renrovo.overlays.data.OverlayEntry;

import java.util.HashMap;
import java.util.Map;

public class PngEntryPathProvider implements IPathEntryProvider {
    @Override
    public Map<String, String> entriesFor(Object data) {
        OverlayEntry.PngEntry pngData = (OverlayEntry.PngEntry)data;
        Map<String, String> entries = new HashMap<>();
        entries.put("PngHARUri", pngData.HARXMLUri);
        entries.put("PngHTMLUri", pngData.HTMLUri);
        return entries;
    }
}
