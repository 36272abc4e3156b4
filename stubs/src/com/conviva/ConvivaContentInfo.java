// Stand-in for the Conviva LivePass SDK: what a session is about.
package com.conviva;

import java.util.Map;

public class ConvivaContentInfo {
    public String defaultReportingCdnName;
    public String streamUrl;
    public boolean isLive;
    public String playerName;
    public String viewerId;

    public ConvivaContentInfo(String assetName, Map<String, String> tags) {
    }
}
