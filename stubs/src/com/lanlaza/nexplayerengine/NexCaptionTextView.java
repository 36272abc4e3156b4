// Stand-in for the video engine SDK's caption line view: a plain TextView that draws no stroke.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.widget.TextView;

public class NexCaptionTextView extends TextView {

    public NexCaptionTextView(Context context) {
        super(context);
    }

    public void setCaptionStroke(NexClosedCaption.CaptionColor color, int opacity, float width) {
    }

    public void setBaseTextColor(int color) {
    }
}
