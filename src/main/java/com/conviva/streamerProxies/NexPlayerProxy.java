/*
 * Wraps a NexPlayer so a StreamerStateManager can follow its playback. The constructor takes over
 * the player's listener slot and keeps the listener that was there. Each IListener callback
 * updates tracked state where it has work to do, then forwards the event to that kept listener.
 * Command completions and buffering events set the playing state, onTime records the playhead and
 * rereads the player state, onStatusReport recomputes the bitrate, and errors become
 * StreamerErrors. Getters answer from the player or from cached fields, and Cleanup puts the kept
 * listener back and drops every reference, so it must be the final call.
 */
package com.conviva.streamerProxies;

import com.conviva.ConvivaStreamerProxy;
import com.conviva.StreamInfo;
import com.conviva.StreamerError;
import com.conviva.StreamerStateManager;
import com.conviva.utils.PlatformUtils;
import com.conviva.utils.TLog;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexContentInformation;
import com.lanlaza.nexplayerengine.NexID3TagInformation;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexStreamInformation;
import com.lanlaza.nexplayerengine.NexTrackInformation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class NexPlayerProxy implements ConvivaStreamerProxy, NexPlayer.IListener {
	private static final String TAG = "CONVIVA";

	private NexPlayer _streamer = null;
	protected StreamerStateManager _streamerStateManager = null;
	/**
	 * Listener found on the player at construction. Every callback forwards to it when it is
	 * non-null, and Cleanup reinstalls it.
	 */
	private NexPlayer.IListener _iListenerOrig = null;
    /**
     * Last reported bitrate in kbps. Starting at -1 means the first updateBitrate call always
     * reports, even a computed 0.
     */
    private int _bitrate = -1;
    /**
     * Last value passed to onTime, returned unchanged by GetPlayheadTimeMs; it stays 0 until the
     * first onTime callback.
     */
    private int _playheadSec = 0;
    private PlatformUtils _utils = null;

	public NexPlayerProxy(Object playerInstance) throws Exception {
		// The cast sits outside the try, so an object that is not a NexPlayer makes the
		// constructor throw ClassCastException. A null instance skips listener setup but still
		// creates the utilities and the state manager.
		_streamer = (NexPlayer) playerInstance;

		if (_streamer != null) {
			try {
				// find the listener already registered on the player so events can be forwarded to it
				Field[] fields = NexPlayer.class.getDeclaredFields();
				// Every declared field whose type is exactly IListener is read, and if several
				// match, the last one read wins. Fields declared only in superclasses are not
				// scanned.
				for (Field field : fields) {
					Class<?> type = field.getType();
					if (NexPlayer.IListener.class.equals(type)) {
						field.setAccessible(true);
						_iListenerOrig = (NexPlayer.IListener) field.get(_streamer);
					}
				}
			} catch (Exception e) {
				// A reflection failure is only logged. The proxy still installs itself, with no
				// listener to forward to unless one was read before the failure.
				TLog.i(TAG, "Cannot create NexPlayerProxy: " + e.toString());
			}
			// Installing the proxy replaces the player's listener, which is why the old one had to
			// be read first.
			_streamer.setListener(this);
		}
        _utils = PlatformUtils.getInstance();
		_streamerStateManager = new StreamerStateManager();
	}

	@Override
	public String GetStreamerType() {
		return "NexPlayer";
	}

	@Override
	public String GetStreamerVersion() {
		// Joins two version parts with a dot, so parts 5 and 12 give "5.12".
		return _streamer.getVersion(0) + "." + _streamer.getVersion(1);
	}

	@Override
	public int GetCapabilities() {
		return 7;
	}    

    /**
     * Sums the bandwidth of the selected track in each stream and streams whose mCurrTrackID is -1
     * add nothing. For example, a video track at 1,500,000 and an audio track at 128,000 total
     * 1,628,000, which becomes 1628 kbps after integer division. A null content info leaves the
     * last reported bitrate untouched.
     */
    private void updateBitrate() {
        int bitrate = 0;
        NexContentInformation contentInfo = _streamer.getContentInfo();

        if (contentInfo == null || contentInfo.mArrStreamInformation == null) {
        	return;
        }

        for (NexStreamInformation streamInfo: contentInfo.mArrStreamInformation) {
            if (streamInfo.mCurrTrackID != -1) {
                for (NexTrackInformation trackInfo: streamInfo.mArrTrackInformation) {
                    if (streamInfo.mCurrTrackID == trackInfo.mTrackID) {
                        bitrate += trackInfo.mBandWidth;
                    }
                }
            }
        }

        bitrate /= 1000; // convert to kbps
        // Only a change is reported. The new StreamInfo carries over the CDN name and resource
        // already held by the state manager, so only the bitrate differs.
        if (bitrate != _bitrate) {
            _bitrate = bitrate;
            // report new bitrate
            _utils.log("onStatusReport, new bitrate: " + bitrate);
            StreamInfo streamInfo = new StreamInfo(
                    bitrate, // bitrate
                    _streamerStateManager.GetCdnName(),
                    _streamerStateManager.GetResource()
            );
            _streamerStateManager.SetStream(streamInfo);		        	            		        	
        }
    }

    private void updatePlayerState() {
    	// Any player state other than the three mapped ones leaves the tracked playing state as it
    	// was, so a BUFFERING state set earlier persists. The null check makes this a no-op once
    	// Cleanup has cleared the fields.
    	if (_streamer != null && _streamerStateManager != null) {
            // player states: 3 = playing, 4 = paused, 2 = stopped
            if (_streamer.getState() == 3) {
            	_streamerStateManager.SetPlayingState("PLAYING");
            } else if (_streamer.getState() == 4) {
            	_streamerStateManager.SetPlayingState("PAUSED");
            } else if (_streamer.getState() == 2) {
            	_streamerStateManager.SetPlayingState("STOPPED");
            }
        }
    }
    
	@Override
	public StreamerStateManager GetStreamerStateManager() {
		return _streamerStateManager;
	}

	@Override
	public String GetServerAddress() {
		// No server address is supplied. Dropped frames, loaded bytes, CPU, memory and capacity
		// below report -1 instead of a value.
		return null;
   	}
	   
	@Override
	public double GetRenderedFrameRate() {
		// Reads content info index 5, the same index onAsyncCmdComplete publishes as the frame
		// rate.
		return _streamer.getContentInfoInt(5);
	}

	@Override
	public int GetBufferLengthMs() {
		return _streamer.getBufferStatus();
	}

	@Override
	public int GetStartingBufferLengthMs() {
		return _streamer.getProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION);
	}

	@Override
	public int GetMinBufferLengthMs() {
		return _streamer.getProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION);
	}

	@Override
	public int GetDroppedFrames() {
		return -1;
	}

	@Override
	public int GetPlayheadTimeMs() {
		return _playheadSec;
	}

	@Override
	public double GetTotalLoadedBytes(StreamInfo stream) {
		return -1.0;
	}

	@Override
	public double GetCPUPercent() {
		return -1.0;
	}

	@Override
	public double GetMemoryPercent() {
		return -1.0;
	}

	@Override
	public int GetCapacityKbps(StreamInfo stream) {
		return -1;
	}

	@Override
	public int GetIsLive() {
		// Always reports the stream as not live.
		return 0;
	}

    @Override
    public void Cleanup() {
		// Restoring the kept listener hands events back to it. Once the fields are nulled, methods
		// that dereference them, such as GetStreamerVersion or onError, would throw
		// NullPointerException, so this must be the last call.
		_streamer.setListener(_iListenerOrig);
		_iListenerOrig  = null;
		_streamer = null;
		_streamerStateManager = null;
		_utils = null;
    }

	// NexPlayer IListener interface implementation

	@Override
	public void onAsyncCmdComplete(NexPlayer nexPlayer, int cmd, int arg, int param1, int param2) {
		// Commands 1 and 2 share one path. An arg of 0 publishes metadata; any other arg is
		// converted to an error code and sent through onError, so the kept listener sees that
		// onError before this onAsyncCmdComplete. Commands 3, 8 and 9 set PLAYING, STOPPED and
		// PAUSED, and other commands are only forwarded.
		switch (cmd) {
		case 1:
		case 2:
            if (arg == 0) {
                int duration = nexPlayer.getContentInfoInt(1);
                int frameRate = nexPlayer.getContentInfoInt(5);
                _utils.log("onAsyncCmdComplete(): OPEN duration (ms) = " + duration + ", frameRate = " + frameRate);
                Map<String, String> metadata = new HashMap<String, String>();
                // Non-positive values are left out, so duration 0 with frame rate 30 publishes
                // only framerate "30". If both are left out, an empty map is still passed to
                // OnMetadata.
                if (duration > 0) {
                    metadata.put("duration", Integer.toString(duration));
                }
                if (frameRate > 0) {
                    metadata.put("framerate", Integer.toString(frameRate));
                }
                _streamerStateManager.OnMetadata(metadata);
            } else {
                onError(nexPlayer, NexPlayer.NexErrorCode.fromIntegerValue(arg));
            }
            break;
		case 3:
			_streamerStateManager.SetPlayingState("PLAYING");
			_utils.log("onAsyncCmdComplete(): PLAYING");
			break;
		case 8:
			_streamerStateManager.SetPlayingState("STOPPED");
			_utils.log("onAsyncCmdComplete(): STOPPED");
			break;
		case 9:
			_streamerStateManager.SetPlayingState("PAUSED");
			_utils.log("onAsyncCmdComplete(): PAUSED");
			break;
		default:
			break;
		}
		// Forwarding happens after this proxy has updated its own state, for every command
		// including unhandled ones.
		if (_iListenerOrig != null) {
			_iListenerOrig.onAsyncCmdComplete(nexPlayer, cmd, arg, param1, param2);
		}
	}

	@Override
	public void onAudioRenderCreate(NexPlayer nexPlayer, int param1, int param2) {
		// Like the other callbacks with no tracking work, this only forwards to the kept listener
		// when one exists.
		if (_iListenerOrig != null) {
			_iListenerOrig.onAudioRenderCreate(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onAudioRenderDelete(NexPlayer nexPlayer) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onAudioRenderDelete(nexPlayer);
		}
	}

	@Override
	public void onBuffering(NexPlayer nexPlayer, int param1) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onBuffering(nexPlayer, param1);
		}
	}

	@Override
	public void onBufferingBegin(NexPlayer nexPlayer) {
		// BUFFERING is set directly here, and onBufferingEnd later rereads the player state rather
		// than restoring a saved one.
		_streamerStateManager.SetPlayingState("BUFFERING");
		if (_iListenerOrig != null) {
			_iListenerOrig.onBufferingBegin(nexPlayer);
		}
	}

	@Override
	public void onBufferingEnd(NexPlayer nexPlayer) {
        // If the player is in none of the mapped states, BUFFERING stays tracked until a later
        // onTime or command completion changes it.
        updatePlayerState();	    	
		if (_iListenerOrig != null) {
			_iListenerOrig.onBufferingEnd(nexPlayer);
		}
	}

	@Override
	public void onDataInactivityTimeOut(NexPlayer nexPlayer) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onDataInactivityTimeOut(nexPlayer);
		}
	}

	@Override
	public void onDownloaderAsyncCmdComplete(NexPlayer nexPlayer, int param1,
			int param2, int param3) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onDownloaderAsyncCmdComplete(nexPlayer, param1, param2, param3);
		}
	}

	@Override
	public void onDownloaderError(NexPlayer nexPlayer, int param1, int param2) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onDownloaderError(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onDownloaderEventBegin(NexPlayer nexPlayer, int param1, int param2) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onDownloaderEventBegin(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onDownloaderEventComplete(NexPlayer nexPlayer, int param1) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onDownloaderEventComplete(nexPlayer, param1);
		}
	}

	@Override
	public void onDownloaderEventProgress(NexPlayer nexPlayer, int param1,
			int param2, long param3, long param4) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onDownloaderEventProgress(nexPlayer, param1, param2, param3, param4);
		}
	}

	@Override
	public void onDownloaderEventState(NexPlayer nexPlayer, int param1, int param2) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onDownloaderEventState(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onEndOfContent(NexPlayer nexPlayer) {
		// End of content changes no tracked state; only the kept listener hears about it.
		if (_iListenerOrig != null) {
			_iListenerOrig.onEndOfContent(nexPlayer);
		}
	}

	@Override
	public void onError(NexPlayer nexPlayer, NexPlayer.NexErrorCode errorCode) {
        _utils.log("Proxy: onError (errorCode: " + errorCode + ")");
        // The error is reported to the state manager before forwarding, with the enum constant's
        // name as its text.
        StreamerError error = StreamerError.makeUnscopedError(errorCode.name(), 1);
        _streamerStateManager.OnError(error);
		if (_iListenerOrig != null) {
			_iListenerOrig.onError(nexPlayer, errorCode);
		}
	}

	@Override
	public void onPauseSupervisionTimeOut(NexPlayer nexPlayer) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onPauseSupervisionTimeOut(nexPlayer);
		}
	}

	@Override
	public void onRTSPCommandTimeOut(NexPlayer nexPlayer) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onRTSPCommandTimeOut(nexPlayer);
		}
	}

	@Override
	public void onRecording(NexPlayer nexPlayer, int param1, int param2) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onRecording(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onRecordingEnd(NexPlayer nexPlayer, int param1) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onRecordingEnd(nexPlayer, param1);
		}
	}

	@Override
	public void onRecordingErr(NexPlayer nexPlayer, int param1) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onRecordingErr(nexPlayer, param1);
		}
	}

	@Override
	public void onSignalStatusChanged(NexPlayer nexPlayer, int param1, int param2) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onSignalStatusChanged(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onStartAudioTask(NexPlayer nexPlayer) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onStartAudioTask(nexPlayer);
		}
	}

	@Override
	public void onStartVideoTask(NexPlayer nexPlayer) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onStartVideoTask(nexPlayer);
		}
	}

	@Override
	public void onStateChanged(NexPlayer nexPlayer, int param1, int param2) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onStateChanged(nexPlayer, param1, param2);
		}
	}    
	
	@Override
	public void onStatusReport(NexPlayer nexPlayer, int param1, int param2) {
        // Every status report triggers a recomputation, but updateBitrate reports to the state
        // manager only when the kbps value changes.
        updateBitrate();
		if (_iListenerOrig != null) {
			_iListenerOrig.onStatusReport(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onTextRenderInit(NexPlayer nexPlayer, int param1) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onTextRenderInit(nexPlayer, param1);
		}
	}

	@Override
	public void onTextRenderRender(NexPlayer nexPlayer, int param1,
			NexClosedCaption nexClosedCaption) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onTextRenderRender(nexPlayer, param1, nexClosedCaption);
		}
	}

	@Override
	public void onTime(NexPlayer nexPlayer, int param1) {
        // The playhead is stored before the state refresh. Rereading the state on each time tick
        // catches pauses and stops that arrive without a command completion.
        _playheadSec = param1;
        updatePlayerState();
		if (_iListenerOrig != null) {
			_iListenerOrig.onTime(nexPlayer, param1);
		}
	}

	@Override
	public void onTimedMetaRenderRender(NexPlayer nexPlayer,
			NexID3TagInformation nexID3TagInformation) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onTimedMetaRenderRender(nexPlayer, nexID3TagInformation);
		}
	}

	@Override
	public void onTimeshift(NexPlayer nexPlayer, int param1, int param2) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onTimeshift(nexPlayer, param1, param2);
		}
	}

	@Override
	public void onTimeshiftErr(NexPlayer nexPlayer, int param1) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onTimeshiftErr(nexPlayer, param1);
		}
	}

	@Override
	public void onVideoRenderCapture(NexPlayer nexPlayer, int param1, int param2, int param3, Object param4) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onVideoRenderCapture(nexPlayer, param1, param2, param3, param4);
		}
	}

	@Override
	public void onVideoRenderCreate(NexPlayer nexPlayer, int param1, int param2, Object param3) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onVideoRenderCreate(nexPlayer, param1, param2, param3);
		}
	}

	@Override
	public void onVideoRenderDelete(NexPlayer nexPlayer) {
		if (_iListenerOrig != null) {
			_iListenerOrig.onVideoRenderDelete(nexPlayer);
		}
	}

	@Override
	public void onVideoRenderRender(NexPlayer nexPlayer) {
		// Per-frame render events are forwarded with no tracking work.
		if (_iListenerOrig != null) {
			_iListenerOrig.onVideoRenderRender(nexPlayer);
		}
	}
}
