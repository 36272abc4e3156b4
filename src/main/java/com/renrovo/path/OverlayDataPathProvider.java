/*
 * Maps an OverlayData to the OverlayID and OverlayTrackID path entries, passing values through
 * even when they are null or empty.
 */
package com.renrovo.path;

import com.renrovo.overlays.data.OverlayData;

import java.util.HashMap;
import java.util.Map;

public class OverlayDataPathProvider implements IPathEntryProvider {
    @Override
    public Map<String, String> entriesFor(Object data) {
        OverlayData oData = (OverlayData)data;
        Map<String, String> entries = new HashMap<>();
        entries.put("OverlayID", oData.Id);
        entries.put("OverlayTrackID", oData.TrackID);
        return entries;
    }
}
