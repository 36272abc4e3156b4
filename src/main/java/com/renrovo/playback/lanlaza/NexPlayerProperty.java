package com.renrovo.playback.lanlaza;

/**
 * One engine property for NexStreamPlayer: the code of a NexPlayer.NexProperty and its String or
 * Integer value.
 */
public class NexPlayerProperty {
    /** Matches no engine property, so NexStreamPlayer applies nothing for it. */
    public static final NexPlayerProperty Empty = new NexPlayerProperty(-1, null);

    public final int property;
    public final Object value;

    public NexPlayerProperty(int property, Object value) {
        this.property = property;
        this.value = value;
    }
}
