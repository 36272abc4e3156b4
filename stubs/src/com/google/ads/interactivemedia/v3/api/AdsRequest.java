// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3): a request that is never sent.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    public void setAdTagUrl(String adTagUrl) {
    }

    public void setAdsResponse(String adsResponse) {
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
    }
}
