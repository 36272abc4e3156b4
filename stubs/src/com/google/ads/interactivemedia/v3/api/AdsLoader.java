// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3): loads no ad: every request ends in an ad error.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    /**
     * Here every request fails at once, calling each error listener synchronously; the IMA SDK
     * fetches ads asynchronously and can report a loaded manager.
     */
    public void requestAds(AdsRequest request) {
        AdErrorEvent event = new AdErrorEvent() { };
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<AdErrorEvent.AdErrorListener>(mErrorListeners)) {
            listener.onAdError(event);
        }
    }

    public void contentComplete() {
    }
}
