// Stand-in for the Conviva LivePass SDK: what a session is about.
package com.conviva;

import java.util.Map;

public class ConvivaContentInfo {
    public final String assetName;
    public final Map<String, String> tags;
    public String defaultReportingCdnName;
    public String streamUrl;
    public boolean isLive;
    public String playerName;
    public String viewerId;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
        this.assetName = assetName;
        this.tags = tags;
    }
}
