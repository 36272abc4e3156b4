// Stand-in for the video engine SDK's renderer view: the stand-in engine decodes no frames, so it
// draws nothing and never reports a video size.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class NexVideoRenderer extends View {

    public interface IListener {
        void onDisplayedRectChanged();
        void onFirstVideoRenderCreate();
        void onSizeChanged();
        void onVideoSizeChanged();
    }

    private NexPlayer mPlayer;

    public NexVideoRenderer(Context context) {
        super(context);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(NexPlayer player) {
        mPlayer = player;
    }

    public boolean isInitialized() {
        return mPlayer != null;
    }

    public void release() {
        mPlayer = null;
    }

    /** Bytes per pixel of the surface (RGBA 8888). */
    public int getColorDepth() {
        return 4;
    }

    public void setListener(IListener listener) {
    }

    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
    }

    public void setActivityPaused(boolean paused) {
    }

    public void setOutputPos(int left, int top, int width, int height) {
    }

    public void getVideoSize(Point size) {
    }

    public Rect getDisplayedRect() {
        return new Rect();
    }

    public void clearCanvas() {
    }
}
