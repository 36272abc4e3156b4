/*
 * Adapts android.media.MediaPlayer to IMediaPlayer and tracks its state in three flags: prepared,
 * finished and seeking. Most queries and commands reach the platform player only while prepared
 * and not finished; otherwise they return 0 or false, or do nothing. The constructor installs
 * prepared, completion and seek-complete callbacks that update the flags and forward to listeners
 * stored by the matching setters. The other listeners are wrapped and installed directly.
 * Lifecycle watchers hear about preparation and reset. Usual order: setDataSource, prepare or
 * prepareAsync, then start; after stop or reset the player must be prepared again.
 */
package com.renrovo.playback.implementations;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import com.renrovo.playback.TrackInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NativeMediaPlayer implements IMediaPlayer {
	
	/**
	 * Never null, because the constructor rejects null; it is also exposed through
	 * getPlaybackComponent.
	 */
	private MediaPlayer implementation;
	
	public NativeMediaPlayer(MediaPlayer existingMediaPlayer) {
		if (existingMediaPlayer == null)
			throw new IllegalArgumentException("'existingMediaPlayer' cannot be null");
		watchers = new ArrayList<IMediaPlayerLifecycleWatcher>();
		implementation = existingMediaPlayer;
		// These three listeners are installed once here, and their setters only store the external
		// listener, so the flag updates below always run whatever the caller sets.
		implementation.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Set before notifying, so watchers and the external listener already see a
				// prepared player. Watchers already told by the blocking prepare are skipped.
				boolean alreadyPrepared = prepared;
				prepared = true;
				finished = false;
				if (!alreadyPrepared)
					for (IMediaPlayerLifecycleWatcher watcher: watchers)
						watcher.onMediaPlayerPrepared(NativeMediaPlayer.this);
				if (externalOnPrepared != null)
					externalOnPrepared.onPrepared(NativeMediaPlayer.this);
			}
		});
		implementation.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player stays prepared after completion, so start or seekTo replays it. After
				// stop or reset it must be prepared again; after release every guarded call is a
				// no-op.
				if (externalOnCompletion != null)
					externalOnCompletion.onCompletion(NativeMediaPlayer.this);
			}
		});
		implementation.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				seeking = false;
				if (externalOnSeekCompletion != null)
					externalOnSeekCompletion.onSeekComplete(NativeMediaPlayer.this);
			}
		});
	}
	
	public NativeMediaPlayer() {
		this(new MediaPlayer());
	}

	/**
	 * True from prepare (or the onPrepared callback) until stop or reset; release leaves it true,
	 * so setDataSource, prepare and prepareAsync then return early.
	 */
	private boolean prepared = false;
	/**
	 * Set by stop, reset and release, and cleared whenever preparation completes.
	 */
	private boolean finished = false;
	/**
	 * True from seekTo until onSeekComplete; while set, further seekTo calls are dropped. reset
	 * clears it.
	 */
	private boolean seeking = false;
	
	/**
	 * Notified in registration order; the ArrayList keeps duplicates, so a watcher added twice is
	 * notified twice.
	 */
	private List<IMediaPlayerLifecycleWatcher> watchers;

	@Override
	public void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher) {
		watchers.add(watcher);
	}

	@Override
	public int getBitrate() {
		// Constant: the wrapped player's bitrate is never queried.
		return 0;
	}

	@Override
	public int getCurrentAudioTrackId() {
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		return prepared && !finished ? implementation.getCurrentPosition() : 0L;
	}

	@Override
	public long getDuration() {
		// Returns the larger of position and reported duration while playable, else 0. For
		// example, a position of 10500 with a duration of 10000 returns 10500, and a position of
		// 5000 with a duration of 10000 returns 10000.
		long position=0;
		if (prepared && !finished) {
			position = implementation.getCurrentPosition();
			long duration = implementation.getDuration();
			if (position <= duration)
				return duration;
			// the reported duration is behind the position: use the position instead
		}
		return position;
	}

	@Override
	public Object getPlaybackComponent() {
		return implementation;
	}

	@Override
	public List<TrackInfo> getTrackInfos() {
		// A new empty list on each call; no tracks are read from the platform player.
		return new ArrayList<TrackInfo>();
	}	

	@Override
	public int getVideoHeight() {
		return prepared && !finished ? implementation.getVideoHeight() : 0;
	}

	@Override
	public int getVideoWidth() {
		return prepared && !finished ? implementation.getVideoWidth() : 0;
	}

	@Override
	public boolean isPlaying() {
		return prepared && !finished ? implementation.isPlaying() : false;
	}

	@Override
	public void pause() {
		if (prepared && !finished)
			implementation.pause();
	}

	@Override
	public void prepare() throws IOException {
		// prepared is set here after the blocking prepare, and watchers are notified directly;
		// the onPrepared callback then does not notify them again.
		if (!prepared) {
			// If this throws IOException, the flags stay unchanged and no watcher is notified, so
			// prepare can be retried.
			implementation.prepare();
			prepared = true;
			finished = false;
            for (IMediaPlayerLifecycleWatcher watcher: watchers)
                watcher.onMediaPlayerPrepared(this);
        }
	}

	@Override
	public void prepareAsync() {
		if (prepared)
			return;
		// The flags are set later by the onPrepared callback, which also notifies the watchers for
		// this path.
		implementation.prepareAsync();
	}

	@Override
	public void release() {
		finished = true;
		implementation.release();
	}

	@Override
	public void reset() {
		// The flags are cleared before watchers are notified, so a watcher querying this wrapper
		// already sees it unprepared, and getCurrentPosition returns 0. Watchers run before the
		// platform reset.
		finished = true;
		prepared = false;
		seeking = false;
		for (IMediaPlayerLifecycleWatcher watcher: watchers)
			watcher.onMediaPlayerDestroy(this);
		implementation.reset();
	}

	@Override
	public void seekTo(long milliseconds) {
		// Also returns when the platform reports no positive duration.
		if (!prepared || finished || seeking || implementation.getDuration() <= 0L)
			return;
		// Clamps to getDuration, the maximum of position and duration: a request for 20000 with a
		// duration of 15000 seeks to 15000.
		long duration = getDuration();
		if (milliseconds > duration)
			milliseconds = duration;
		// Set before the call so overlapping seeks are dropped until onSeekComplete clears it.
		seeking = true;
		implementation.seekTo((int)milliseconds);
	}

	@Override
	public void setCurrentAudioTrackId(int id) {
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException {
		// Ignored once prepared; reset clears prepared and lets a new source through.
		if (prepared)
			return;
		implementation.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException {
		if (prepared)
			return;
		implementation.setDataSource(fd);
	}
	
	@Override
	public void setDataSource(String path) throws IOException {
		if (prepared)
			return;
		implementation.setDataSource(path);
	}

	@Override
	public void setDisplay(View surfaceView) throws IOException {
		// Anything other than a SurfaceView raises IOException before the platform player is
		// touched.
		if (!(surfaceView instanceof SurfaceView))
			throw new IOException("view must be a SurfaceView");
		implementation.setDisplay(((SurfaceView)surfaceView).getHolder());
	}
	
	// event handlers
	
	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		// Installed directly on the platform player, replacing any earlier listener; the wrapper
		// passes this adapter instead of the raw MediaPlayer.
		implementation.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(NativeMediaPlayer.this, percent);
			}
		});
	}
	
	/**
	 * Null means no listener; the completion callback from the constructor checks for null before
	 * forwarding.
	 */
	private OnCompletionListener externalOnCompletion;
	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		externalOnCompletion = listener;
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		implementation.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returned to the platform, which treats false as unhandled and then calls the
				// completion callback.
				return listener.onError(NativeMediaPlayer.this, what, extra);
			}
		});
	}
	
	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		implementation.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(NativeMediaPlayer.this, what, extra);
			}
		});
	}

	private OnPreparedListener externalOnPrepared;
	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		externalOnPrepared = listener;
	}

	private OnSeekCompleteListener externalOnSeekCompletion;
	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		externalOnSeekCompletion = listener;
	}
	
	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		implementation.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				listener.onVideoSizeChanged(NativeMediaPlayer.this, width, height);
			}
		});
	}
	
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		implementation.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		implementation.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		implementation.setWakeMode(context, mode);
	}
	
	// SYNCHRONIZED START
	
	@Override
	public boolean supportsDeferredStart() {
		// false because the start variants below all start immediately; startAt ignores its
		// seconds argument.
		return false;
	}
	
	@Override
	public void start() {
		if (prepared && !finished)
			implementation.start();
	}
	
	@Override
	public void startAt(long seconds) {
		if (prepared && !finished)
			implementation.start();
	}
	
	@Override
	public void startHead() {
		if (prepared && !finished)
			implementation.start();
	}
	
	@Override
	public void startTail() {
		if (prepared && !finished)
			implementation.start();
	}
	
	@Override
	public void stop() {
		// Only acts while playable; it clears prepared so a new prepare or prepareAsync is needed
		// before start works again.
		if (prepared && !finished) {
			finished = true;
			prepared = false;
			implementation.stop();
		}
	}

}
