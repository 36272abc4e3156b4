// Stand-in for the Conviva LivePass SDK: what a proxy tells about the player it watches.
package com.conviva;

public interface ConvivaStreamerProxy {
    String GetStreamerType();

    String GetStreamerVersion();

    int GetCapabilities();

    StreamerStateManager GetStreamerStateManager();

    String GetServerAddress();

    double GetRenderedFrameRate();

    int GetBufferLengthMs();

    int GetStartingBufferLengthMs();

    int GetMinBufferLengthMs();

    int GetDroppedFrames();

    int GetPlayheadTimeMs();

    double GetTotalLoadedBytes(StreamInfo stream);

    double GetCPUPercent();

    double GetMemoryPercent();

    int GetCapacityKbps(StreamInfo stream);

    int GetIsLive();

    void Cleanup();
}
