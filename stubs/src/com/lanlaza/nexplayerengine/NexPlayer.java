// Stand-in for the video engine SDK's player. It decodes nothing: it opens an HLS media playlist
// (http URL or file), takes the duration from its segments (live when #EXT-X-ENDLIST is missing)
// and plays by the clock. The source is read on a thread of its own; the listener hears every event
// on the main looper, after the call that caused it has returned.
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

public class NexPlayer {

    public interface IVideoRendererListener {
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelByte, Object bitmap);
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderPrepared(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
    }

    /** Events with a default are those that not every listener of the app takes. */
    public interface IListener extends IVideoRendererListener {
        void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
        void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum);
        void onAudioRenderDelete(NexPlayer mp);
        void onBuffering(NexPlayer mp, int progressInPercent);
        void onBufferingBegin(NexPlayer mp);
        void onBufferingEnd(NexPlayer mp);
        void onDataInactivityTimeOut(NexPlayer mp);
        void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2);
        void onDownloaderError(NexPlayer mp, int msg, int param1);
        void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
        void onDownloaderEventComplete(NexPlayer mp, int param1);
        void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4);
        void onDownloaderEventState(NexPlayer mp, int param1, int param2);
        void onEndOfContent(NexPlayer mp);
        void onError(NexPlayer mp, NexErrorCode errorCode);
        void onPauseSupervisionTimeOut(NexPlayer mp);
        void onRecording(NexPlayer mp, int recDuration, int recSize);
        void onRecordingEnd(NexPlayer mp, int success);
        void onRecordingErr(NexPlayer mp, int err);
        void onSignalStatusChanged(NexPlayer mp, int pre, int now);
        void onStartAudioTask(NexPlayer mp);
        void onStartVideoTask(NexPlayer mp);
        void onStateChanged(NexPlayer mp, int pre, int now);
        void onStatusReport(NexPlayer mp, int msg, int param1);
        void onTextRenderInit(NexPlayer mp, int numTracks);
        void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo);
        void onTime(NexPlayer mp, int millisec);
        void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation metadata);
        void onTimeshift(NexPlayer mp, int currentTime, int totalTime);
        void onTimeshiftErr(NexPlayer mp, int err);
        default void onAudioRenderPrepared(NexPlayer mp) {}
        default String onModifyHttpRequest(NexPlayer mp, int param1, Object param2) { return null; }
        default void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] pictureTimingInfo) {}
        default void onProgramTime(NexPlayer mp, String strTag, int offset) {}
        default void onRTSPCommandTimeOut(NexPlayer mp) {}
        @Override
        default void onVideoRenderPrepared(NexPlayer mp) {}
    }

    public enum NexErrorCategory {
        NO_ERROR, API, BASE, INTERNAL, AUTH, CONTENT_ERROR, NETWORK, NOT_SUPPORT, GENERAL, PROTOCOL, DOWNLOADER
    }

    public enum NexErrorCode {
        ERROR_INTERNAL_BASE(1, NexErrorCategory.INTERNAL, "internal error"),
        ERROR_INVALID_STATE(2, NexErrorCategory.API, "command not valid in this state"),
        ERROR_NETWORK(3, NexErrorCategory.NETWORK, "the source could not be read"),
        ERROR_NOT_SUPPORT_MEDIA(4, NexErrorCategory.NOT_SUPPORT, "the source is not an HLS media playlist");

        private final int code;
        private final NexErrorCategory category;
        private final String desc;

        NexErrorCode(int code, NexErrorCategory category, String desc) {
            this.code = code;
            this.category = category;
            this.desc = desc;
        }

        public static NexErrorCode fromIntegerValue(int code) {
            for (NexErrorCode e : values()) {
                if (e.code == code) return e;
            }
            return null;
        }

        public int getIntegerCode() {
            return code;
        }

        public NexErrorCategory getCategory() {
            return category;
        }

        public String getDesc() {
            return desc;
        }
    }

    public enum NexProperty {
        INITIAL_BUFFERING_DURATION, RE_BUFFERING_DURATION, PREFER_BANDWIDTH, PREFER_AV,
        SOURCE_OPEN_TIMEOUT, SOCKET_CONNECTION_TIMEOUT, DATA_INACTIVITY_TIMEOUT;

        public int getPropertyCode() {
            return ordinal();
        }
    }

    private static final int INVALID_STATE = NexErrorCode.ERROR_INVALID_STATE.code;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<NexProperty, Object> mProperties = new EnumMap<NexProperty, Object>(NexProperty.class);
    private IListener mListener;
    // 0 none, 1 closed, 2 stopped (content open), 3 playing, 4 paused
    private int mState;
    // counts opens and closes, so that a source read after its close is dropped
    private int mOpenCount;
    // open type, 0 local or 1 streaming: open completes as command 1 or 2, start as 5 or 6
    private int mType;
    private NexContentInformation mContentInfo;
    private int mEnd;
    private boolean mLive;
    // position in ms when the clock was last set, and when that was
    private int mPosition;
    private long mPositionAt;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            int position = getPosition();
            IListener listener = mListener;
            if (mState != 3 || listener == null) return;
            listener.onTime(NexPlayer.this, position);
            if (mLive || position < mEnd) mHandler.postDelayed(this, 500);
            else listener.onEndOfContent(NexPlayer.this);
        }
    };

    public boolean init(Context context, int logLevel) {
        mState = 1;
        return true;
    }

    public void setNexALFactory(NexALFactory factory) {
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void setProperty(NexProperty property, int value) {
        mProperties.put(property, value);
    }

    public void setProperty(NexProperty property, String value) {
        mProperties.put(property, value);
    }

    public int getProperty(NexProperty property) {
        Object value = mProperties.get(property);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public int getVersion(int part) {
        return 0;
    }

    public int getState() {
        return mState;
    }

    public NexContentInformation getContentInfo() {
        return mContentInfo;
    }

    /** Index 1 is the duration in ms (-1 when live); sizes, rates and bitrates are not known here. */
    public int getContentInfoInt(int index) {
        return index == 1 && mContentInfo != null ? (mLive ? -1 : mEnd) : 0;
    }

    public long[] getSeekableRangeInfo() {
        return mContentInfo == null ? null : new long[] {0, mEnd};
    }

    public int getBufferStatus() {
        return 0;
    }

    public int getBufferInfo(int stream, int info) {
        return 0;
    }

    public void setVolume(float volume) {
    }

    public int open(final String path, String subtitlePath, String externalPD, int type, int transportType, int bufferingTime) {
        if (mState != 1) return INVALID_STATE;
        final int open = ++mOpenCount;
        mType = type;
        new Thread(() -> {
            int end = 0;
            boolean live = true;
            NexErrorCode error = NexErrorCode.ERROR_NOT_SUPPORT_MEDIA;
            try {
                URLConnection source = (path.contains("://") ? new URL(path) : new File(path).toURI().toURL()).openConnection();
                source.setConnectTimeout(getProperty(NexProperty.SOCKET_CONNECTION_TIMEOUT));
                source.setReadTimeout(getProperty(NexProperty.DATA_INACTIVITY_TIMEOUT));
                try (BufferedReader in = new BufferedReader(new InputStreamReader(source.getInputStream(), "UTF-8"))) {
                    if ("#EXTM3U".equals(in.readLine())) error = null;
                    for (String line; error == null && (line = in.readLine()) != null; ) {
                        if (line.startsWith("#EXTINF:")) end += (int) (1000 * Double.parseDouble(line.substring(8).split(",")[0]));
                        live &= !line.startsWith("#EXT-X-ENDLIST");
                    }
                }
            } catch (IOException e) {
                error = NexErrorCode.ERROR_NETWORK;
            } catch (NumberFormatException e) {
                error = NexErrorCode.ERROR_NOT_SUPPORT_MEDIA;
            }
            final int openedEnd = end;
            final boolean openedLive = live;
            final NexErrorCode openError = error;
            mHandler.post(() -> {
                if (open != mOpenCount) return;
                if (openError != null) {
                    command(1 + mType, 1, openError.code);
                    return;
                }
                mEnd = openedEnd;
                mLive = openedLive;
                mContentInfo = new NexContentInformation();
                mContentInfo.mIsSeekable = 1;
                mContentInfo.mIsPausable = 1;
                command(1 + mType, 2, 0);
                post(listener -> listener.onStatusReport(this, 9, 0));
            });
        }).start();
        return 0;
    }

    public int start(int msec) {
        if (mState != 2) return INVALID_STATE;
        setPosition(msec);
        command(5 + mType, 3, 0);
        restartTick();
        return 0;
    }

    public int pause() {
        if (mState != 3) return INVALID_STATE;
        setPosition(getPosition());
        return command(9, 4, 0);
    }

    public int resume() {
        if (mState != 4) return INVALID_STATE;
        setPosition(mPosition);
        command(10, 3, 0);
        restartTick();
        return 0;
    }

    public int seek(int msec, boolean exact) {
        if (mState < 2) return INVALID_STATE;
        setPosition(msec);
        command(11, mState, 0);
        if (mState == 3) restartTick();
        return 0;
    }

    public int stop() {
        if (mState != 3 && mState != 4) return INVALID_STATE;
        setPosition(0);
        return command(8, 2, 0);
    }

    public int setMediaStream(int audioStreamId, int textStreamId, int videoStreamId, int videoTrackId) {
        return mState < 2 ? INVALID_STATE : command(49, mState, 0);
    }

    public int close() {
        mOpenCount++;
        mContentInfo = null;
        mState = 1;
        mHandler.removeCallbacks(mTick);
        return 0;
    }

    public void release() {
        close();
    }

    private int getPosition() {
        long position = mState == 3 ? mPosition + SystemClock.elapsedRealtime() - mPositionAt : mPosition;
        return (int) Math.min(position, mEnd);
    }

    private void setPosition(int msec) {
        mPosition = Math.max(0, Math.min(msec, mEnd));
        mPositionAt = SystemClock.elapsedRealtime();
    }

    private void restartTick() {
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    // The state changes at once; the listener hears of the change and of the completion later.
    private int command(int command, int state, int result) {
        int pre = mState;
        mState = state;
        post(listener -> {
            if (pre != state) listener.onStateChanged(this, pre, state);
            listener.onAsyncCmdComplete(this, command, result, 0, 0);
        });
        return 0;
    }

    private void post(Consumer<IListener> event) {
        mHandler.post(() -> {
            IListener listener = mListener;
            if (listener != null) event.accept(listener);
        });
    }
}
