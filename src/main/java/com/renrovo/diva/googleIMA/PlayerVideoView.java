/*
 * Wraps a VideoView so that playback events reach each registered IMA VideoAdPlayerCallback. start
 * reports play, or resume if pause was the last call. pause reports pause. The media player's
 * completion and error listeners report ended and error. Completion then also fires the single
 * optional CompleteCallback, after the IMA callbacks.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The video view of the ad player: tells the IMA callbacks of play, pause, resume, end and error,
 * and the complete callback when a video ends.
 */
public class PlayerVideoView extends VideoView {

    public interface CompleteCallback {
        void onComplete();
    }

    private final List<VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayerCallback>();
    private CompleteCallback completeCallback;
    private boolean paused;

    public PlayerVideoView(Context context) {
        super(context);
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (VideoAdPlayerCallback c : callbacks) c.onEnded();
                if (completeCallback != null) completeCallback.onComplete();
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (VideoAdPlayerCallback c : callbacks) c.onError();
                // Returning true marks the error as handled, so VideoView runs none of its own
                // error handling and the completion listener is not called for this error.
                return true;
            }
        });
    }

    public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    public void setCompleteCallback(CompleteCallback callback) {
        this.completeCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        for (VideoAdPlayerCallback c : callbacks) {
            // paused is read before it is cleared, so the first start after a pause reports
            // onResume and every other start reports onPlay.
            if (paused) c.onResume(); else c.onPlay();
        }
        paused = false;
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        for (VideoAdPlayerCallback c : callbacks) c.onPause();
    }
}
