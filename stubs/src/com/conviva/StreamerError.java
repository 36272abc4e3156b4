// Stand-in for the Conviva LivePass SDK: an error of the player.
package com.conviva;

public class StreamerError {
    public static StreamerError makeUnscopedError(String errorCode, int severity) {
        return new StreamerError();
    }
}
