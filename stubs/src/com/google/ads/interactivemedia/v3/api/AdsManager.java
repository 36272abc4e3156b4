// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3): plays the ads of one loaded response.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void destroy();

    Ad getCurrentAd();
}
