// Stand-in for the Conviva LivePass SDK: keeps the stream a proxy reports; sends nothing.
package com.conviva;

import java.util.Map;

public class StreamerStateManager {
    private StreamInfo mStream;

    public void SetStream(StreamInfo stream) {
        mStream = stream;
    }

    public String GetCdnName() {
        return mStream == null ? null : mStream.cdnName;
    }

    public String GetResource() {
        return mStream == null ? null : mStream.resource;
    }

    public void SetPlayingState(String state) {
    }

    public void OnMetadata(Map<String, String> metadata) {
    }

    public void OnError(StreamerError error) {
    }
}
