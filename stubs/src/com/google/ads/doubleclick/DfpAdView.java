// Stand-in for the Google DFP SDK (com.google.ads.doubleclick): a plain placeholder that loads no ad.
package com.google.ads.doubleclick;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;

public class DfpAdView extends TextView {
    public DfpAdView(Activity activity, AdSize[] adSizes, String adUnitId) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
    }

    public void loadAd(AdRequest request) {
    }
}
