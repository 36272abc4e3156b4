// Stand-in for the Conviva LivePass SDK: one stream: bitrate (kbps), CDN name and resource.
package com.conviva;

public class StreamInfo {
    public final int bitrate;
    public final String cdnName;
    public final String resource;

    public StreamInfo(int bitrate, String cdnName, String resource) {
        this.bitrate = bitrate;
        this.cdnName = cdnName;
        this.resource = resource;
    }
}
