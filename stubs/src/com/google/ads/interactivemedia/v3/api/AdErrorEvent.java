// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3): an ad that could not be had or played.
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {
    interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
