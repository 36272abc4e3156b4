// Stand-in for the comScore StreamSense SDK: the kinds of streaming event.
package com.comscore.streaming;

public enum StreamSenseEventType {
    PLAY, PAUSE, END, AD_PLAY, AD_CLICK, AD_END
}
