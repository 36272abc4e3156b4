// Stand-in for Google Analytics SDK v3 (com.google.analytics.tracking.android): the parameter names of indexed fields.
package com.google.analytics.tracking.android;

public class Fields {
    public static String customDimension(int index) {
        return "&cd" + index;
    }

    public static String customMetric(int index) {
        return "&cm" + index;
    }
}
