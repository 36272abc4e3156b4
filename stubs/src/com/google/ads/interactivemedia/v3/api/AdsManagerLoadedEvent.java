// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3): hands over the manager of a loaded response.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
