// Stand-in for the Google AdMob/DFP SDK (com.google.ads): a request that is never sent.
package com.google.ads;

public class AdRequest {
    public void setNetworkExtras(Object networkExtras) {
    }
}
