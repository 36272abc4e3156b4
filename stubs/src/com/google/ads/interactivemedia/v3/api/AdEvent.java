// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3): an event of a playing ad.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, STARTED, CLICKED, COMPLETED,
        ALL_ADS_COMPLETED, PAUSED, RESUMED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEventType getType();
}
