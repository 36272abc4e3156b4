/*
 * Immutable pair of a numeric track id and its kind: audio, video or text.
 */
package com.renrovo.playback;

public class TrackInfo {
    public final TrackType type;
    public final int id;

    public TrackInfo(int id, TrackType type) {
        this.id = id;
        this.type = type;
    }

    public enum TrackType {
        Audio,
        Video,
        Text
    }
}
