/*
 * Abstracts a media player engine behind a contract shaped like Android's MediaPlayer. It covers
 * data source setup, prepare, transport, seeking, audio track selection and single-purpose
 * listener callbacks, and lifecycle watchers can be attached alongside those listeners.
 */
package com.renrovo.playback.interfaces;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.renrovo.playback.TrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public interface IMediaPlayer  {
    /**
     * Info codes with the same values as android.media.MediaPlayer's MEDIA_INFO constants. Info
     * and error codes overlap, since both UNKNOWN constants are 1, so a code only has meaning
     * together with the group or callback it came from.
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * Error codes with the same values as android.media.MediaPlayer's MEDIA_ERROR constants.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    boolean supportsDeferredStart();

    void startHead();
    /**
     * The parameter here is named millis, while seekTo's parameter is named timeSecs, so keep the
     * units straight when passing one position to both.
     */
    void startAt(long millis);
    void startTail();

    /**
     * prepare is the variant that declares IOException, and prepareAsync declares no checked
     * exception.
     */
    void prepare() throws IOException;
    void prepareAsync();

    void pause();
    void stop();
    void reset();
    void start();
    void release();
    void seekTo(long timeSecs);

    int  getBitrate();
    long getDuration();
    long getCurrentPosition();

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();
    int getVideoHeight();
    boolean isPlaying();

    void setWakeMode(Context context, int mode);
    void setVolume(float leftVolume, float rightVolume);
    void setDataSource(String localPath) throws IOException;
    void setDataSource(FileDescriptor fd) throws IOException;
    void setDataSource(Context context, Uri uri) throws IOException;
    void setDisplay(View view) throws IOException;

    void setOnPreparedListener(OnPreparedListener l);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnInfoListener(OnInfoListener l);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void addLifecycleWatcher(IMediaPlayerLifecycleWatcher w);

    int getCurrentAudioTrackId();
    void setCurrentAudioTrackId(int audioTrackId);
    List<TrackInfo> getTrackInfos();

    /**
     * Returns the underlying engine as a plain Object, so callers must cast it to whatever
     * concrete type the implementation exposes.
     */
    Object getPlaybackComponent();

    public static interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
    public static interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
    public static interface OnErrorListener {
        /**
         * The boolean return mirrors android.media.MediaPlayer, where true means the listener
         * handled the event.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
    public static interface OnInfoListener {
        /**
         * As with onError, the return value tells whether the info event was handled, and what
         * carries one of the MEDIA_INFO codes above.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
    public static interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }
    public static interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
    public static interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
