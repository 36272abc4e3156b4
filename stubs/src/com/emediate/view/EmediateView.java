// Stand-in for the Emediate ad SDK: a plain placeholder that fetches no campaign.
package com.emediate.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.emediate.controller.model.Param;

import java.util.List;

public class EmediateView extends TextView {
    public EmediateView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
    }

    public void setAdsBaseUrl(String adsBaseUrl) {
    }

    public void setAdsRefreshRate(int seconds) {
    }

    public void setAdsParams(List<Param> params) {
    }

    public void fetchCampaignNormal() {
    }
}
