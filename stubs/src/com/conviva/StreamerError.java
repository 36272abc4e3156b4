// Stand-in for the Conviva LivePass SDK: an error of the player.
package com.conviva;

public class StreamerError {
    public final String errorCode;
    public final int severity;

    private StreamerError(String errorCode, int severity) {
        this.errorCode = errorCode;
        this.severity = severity;
    }

    public static StreamerError makeUnscopedError(String errorCode, int severity) {
        return new StreamerError(errorCode, severity);
    }
}
