// Stand-in for the Google AdMob/DFP SDK (com.google.ads): the size the app names.
package com.google.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
