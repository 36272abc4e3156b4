/*
 * Wraps a PlayerVideoView in a RelativeLayout so the IMA SDK can drive ad playback through the
 * VideoAdPlayer interface, with an overlay FrameLayout serving as the ad UI container. Each
 * constructor stores the context and then calls init, which adds the video view first and the
 * container second, so the container draws on top. IMA calls such as loadAd, playAd, pauseAd,
 * resumeAd and stopAd go straight to the video view, and getProgress reports its position and
 * duration. savePosition and restorePosition keep one offset across an interruption, and
 * destroyUiContainer and resetVideoView drop the child views and references.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public class VideoPlayer extends RelativeLayout implements VideoAdPlayer {

    private FrameLayout adUiContainer;
    private int savedPosition=0;
    private PlayerVideoView video;
    private boolean contentPlaying;
    private int savedContentPosition=0;
    private String savedContentUrl;
    /**
     * init runs from the constructors and needs this field to build the child views, so every
     * constructor sets it before calling init.
     */
    private Context context;

    public VideoPlayer(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Both children fill the whole layout, and the container added after the video view sits
        // above it in drawing order.
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        video=new PlayerVideoView(context);
        addView(video, params);
        adUiContainer=new FrameLayout(context);
        addView(adUiContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        // Callbacks are registered on the video view itself, since it is the part that reports
        // playback events to the SDK.
        video.addCallback(videoAdPlayerCallback);

    }

    public void destroyUiContainer(){
        adUiContainer.removeAllViews();
        adUiContainer=null;
        removeAllViews();
    }

    @Override
    public VideoProgressUpdate getProgress() {
        int duration = video.getDuration();
        // A zero or negative duration means no length is known yet, so IMA gets the not-ready
        // marker instead of a 0/0 update.
        if (duration <= 0) return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        return new VideoProgressUpdate(video.getCurrentPosition(), duration);
    }

    public ViewGroup getUiContainer() {
        return adUiContainer;
    }

    public boolean isContentPlaying() {
        return contentPlaying;
    }

    @Override
    public void loadAd(String s) {
        Log.e("IMA","SETVIDEO PATH "+s);
        video.setVideoPath(s);
    }

    @Override
    public void pauseAd() {
        video.pause();

    }

    public void pauseContent() {
        // The position is read before stopPlayback so it is captured while the video is still
        // loaded.
        savedContentPosition=video.getCurrentPosition();
        video.stopPlayback();
    }

    public void play() {
        video.start();
    }

    @Override
    public void playAd() {
        // Marks that the ad, not content, now owns the view before starting playback.
        contentPlaying=false;
        video.start();
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        // Guards the state after resetVideoView has cleared the video view, so the SDK can still
        // unregister callbacks without a crash.
        if(video==null) return;
        video.removeCallback(videoAdPlayerCallback);
    }

    public void resetVideoView(){
        video=null;
    }

    public void restorePosition() {
        // Seeks to the offset last stored by savePosition, or 0 if none was saved.
        video.seekTo(savedPosition);
    }

    @Override
    public void resumeAd() {
        video.start();
    }

    public void savePosition() {
        savedPosition=video.getCurrentPosition();
    }

    public void setCompletionCallback(PlayerVideoView.CompleteCallback callback){this.video.setCompleteCallback(callback);};

    @Override
    public void stopAd() {
        video.stopPlayback();
    }
}
