// Stand-in for the Google DFP SDK (com.google.ads.doubleclick): extras of a request that is never sent.
package com.google.ads.doubleclick;

import java.util.Map;

public class DfpExtras {
    public void setExtras(Map<String, String> extras) {
    }
}
