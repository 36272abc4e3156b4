package com.renrovo.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Static logging through android.util.Log for code without a logger at hand.
 */
public class PedanticLogger {

    /** Messages below this android.util.Log level are dropped. */
    public static int mLogLevel = Log.INFO;

    public static void d(String tag, String message) {
        if (mLogLevel <= Log.DEBUG)
            Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (mLogLevel <= Log.INFO)
            Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (mLogLevel <= Log.WARN)
            Log.w(tag, message);
    }

    /**
     * Java heap in use, in KB.
     */
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024;
    }

    /**
     * The device's RAM in MB from /proc/meminfo, or 0 when it can't be read.
     */
    public static long getTotalRAM() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                // The first line reads like "MemTotal:        3809036 kB".
                return Long.parseLong(reader.readLine().replaceAll("\\D", "")) / 1024;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
