// Stand-in for the video engine SDK's logger: writes to the Android log.
package com.lanlaza.nexplayerengine;

import android.util.Log;

public class NexLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
