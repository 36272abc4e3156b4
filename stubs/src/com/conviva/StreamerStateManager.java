// Stand-in for the Conviva LivePass SDK: keeps the state a proxy reports; sends nothing.
package com.conviva;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamerStateManager {
    private StreamInfo mStream;
    private String mPlayingState;
    private final Map<String, String> mMetadata = new HashMap<String, String>();
    private final List<StreamerError> mErrors = new ArrayList<StreamerError>();

    public void SetStream(StreamInfo stream) {
        mStream = stream;
    }

    public StreamInfo GetStream() {
        return mStream;
    }

    public String GetCdnName() {
        return mStream == null ? null : mStream.cdnName;
    }

    public String GetResource() {
        return mStream == null ? null : mStream.resource;
    }

    public void SetPlayingState(String state) {
        mPlayingState = state;
    }

    public String GetPlayingState() {
        return mPlayingState;
    }

    public void OnMetadata(Map<String, String> metadata) {
        mMetadata.putAll(metadata);
    }

    public Map<String, String> GetMetadata() {
        return mMetadata;
    }

    public void OnError(StreamerError error) {
        mErrors.add(error);
    }

    public List<StreamerError> GetErrors() {
        return mErrors;
    }
}
