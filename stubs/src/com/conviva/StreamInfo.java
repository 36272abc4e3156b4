// Stand-in for the Conviva LivePass SDK: one stream: its CDN name and resource.
package com.conviva;

public class StreamInfo {
    public final String cdnName;
    public final String resource;

    public StreamInfo(int bitrate, String cdnName, String resource) {
        this.cdnName = cdnName;
        this.resource = resource;
    }
}
