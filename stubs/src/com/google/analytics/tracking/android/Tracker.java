// Stand-in for Google Analytics SDK v3 (com.google.analytics.tracking.android): takes fields and hits, and sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
