// Stand-in for the Conviva LivePass SDK: its platform helper, here only its log.
package com.conviva.utils;

import android.util.Log;

public class PlatformUtils {
    private static final PlatformUtils sInstance = new PlatformUtils();

    public static PlatformUtils getInstance() {
        return sInstance;
    }

    public void log(String message) {
        Log.d("CONVIVA", message);
    }
}
