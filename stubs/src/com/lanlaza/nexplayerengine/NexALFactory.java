// Stand-in for the video engine SDK's audio/video layer factory: there are no codecs to set up.
package com.lanlaza.nexplayerengine;

import android.content.Context;

public class NexALFactory {

    public boolean init(Context context, String deviceModel, String renderMode, int logLevel, int colorDepth) {
        return true;
    }

    public void release() {
    }
}
