// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3): one ad of a response.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    double getDuration();
}
