// Stand-in for the Conviva LivePass SDK: its log.
package com.conviva.utils;

import android.util.Log;

public final class TLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
