package com.renrovo.playback.interfaces;

/**
 * Converts player positions of type P to and from milliseconds.
 */
public interface IDivaPlayerTimeResolver<P> {
    P convertLongToPosition(long value);
    long convertPositionToLong(P position);
}
