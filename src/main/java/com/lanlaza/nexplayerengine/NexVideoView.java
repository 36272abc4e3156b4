/*
 * Plays a media URI through a NexPlayer engine inside a video-rendering view and exposes it to
 * Android's MediaController. The constructors build the engine and register two callback objects:
 * the player listener drives the view's state from engine events, and the renderer listener
 * re-fits the video rectangle when sizes change. setVideoURI starts an asynchronous open, and the
 * open-complete callback moves the view to prepared, then starts playback if start() was already
 * requested. Two fields track state: mCurrentState, which the engine has confirmed, and
 * mTargetState, which the caller asked for. Work that touches the controller or canvas is posted
 * to mHandler.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

public class NexVideoView extends NexVideoRenderer implements MediaController.MediaPlayerControl {
	private String 				LOG_TAG = NexVideoView.class.getSimpleName();
    private Uri 				mUri;
    /**
     * Cleared when the engine reports asynchronous command 8 and not otherwise touched here.
     */
    private long[] 				mSeekableRange 			= null;
    private Uri                 mSubtitleUri;
    private int 				mVideoWidth;
    private int 				mVideoHeight;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view, so every
     * runnable posted below runs there, not on the engine's callback thread.
     */
    private Handler             mHandler                = new Handler();
    private boolean             mCanPause               = true;
    /**
     * Local view states, separate from the engine's own state numbers returned by getState (3
     * playing, 4 paused).
     */
    private final static int 	STATE_IDLE 				= 0;
    private final static int 	STATE_OPEN 				= 1;
    private final static int 	STATE_PREPARED 			= 2;
    private final static int 	STATE_PLAYING 			= 3;
    private final static int 	STATE_PAUSED 			= 4;
    /**
     * mCurrentState only advances when an engine completion arrives, while mTargetState records
     * what was last requested, so the two differ while a command is pending.
     */
    private int 				mCurrentState 			= STATE_IDLE;
    private int 				mTargetState 			= STATE_IDLE;
    private int 				mDuration;
    private int 				mCurrentTime;
    private int 				mCurrentBufferPercentage;
    private boolean 			mLiveContent 			= false;
    private int					mMediaType              = 0;
    private boolean             mIsErrorOccured         = false;
    private String              mErrMsgString           = null;
    /**
     * Multiplied by 1000 and truncated when passed to open, so 2.5 becomes 2500.
     */
    private double 				mBufferingDuration 		= 0;
    private NexContentInformation mContentInformation 		= null;
    private INexVideoViewListener mListener               = null;
    private ScaleMode           mScaleMode              = ScaleMode.FIT_TO_SCREEN;
    private MediaController 	mMediaController;
    private int 				mLogLevel               = 0;
    private NexPlayer 			mNexPlayer 				= null; ///< NexPlayer instance
    private NexALFactory 		mNexALFactory 			= null;
    private NexPlayer.IListener mNexPlayerListener 		= null;
    private NexVideoRenderer.IListener  mNexVideoRendererListener = null;
    public enum ScaleMode {
    	ORIGINAL_SIZE,					///< original video size
    	FIT_TO_SCREEN,					///< fit to the screen
    	STRETCH_TO_SCREEN				///< stretch to the screen
    }
    
    public interface INexVideoViewListener {
    	public void onError(NexPlayer.NexErrorCode e);
    }
    
    public NexVideoView(Context context) {
		super(context);
		internal_init();
	}

	public NexVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		internal_init();
	}

	public NexVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		internal_init();
	}
	/**
	 * The controller's anchor is the parent when the parent is a View, otherwise this view itself.
	 * It starts enabled only if content is already prepared, and nothing happens until both the
	 * player and the controller exist.
	 */
	private void attachMediaController() {
		
		if (mNexPlayer != null && mMediaController != null) {

            mMediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ?
             (View)this.getParent() : this;
            mMediaController.setAnchorView(anchorView);
            mMediaController.setEnabled(isInPlaybackState());
        }
	}
	/**
	 * The factory must be initialised and attached before the player's own init. If that init
	 * fails, release(true) discards both objects, no listeners are registered, and later calls
	 * that check mNexPlayer for null do nothing.
	 */
	private void internal_init() {
		mNexPlayer = new NexPlayer();	//create NexPlayer instance
		mNexALFactory = new NexALFactory();
		
       	mNexALFactory.init(this.getContext(), Build.MODEL, "Auto", mLogLevel, this.getColorDepth());
        mNexPlayer.setNexALFactory(mNexALFactory);
		// Initialize the NexPlayer engine with context and the log level
		if (mNexPlayer.init(this.getContext(), mLogLevel) == false) {
			Log.e(LOG_TAG, "NexPlayer init failed");
			release(true);
			return;
		}
        // Hands the ready player to the inherited renderer before any content is opened.
        init(mNexPlayer);
		// OPEN here means the engine is ready but has no content yet, which isInPlaybackState
		// treats as not playable.
		mCurrentState = STATE_OPEN;
		mTargetState  = STATE_OPEN;
		// Create IListener instance
		mNexPlayerListener = new NexPlayer.IListener() {
			@Override
			public void onTextRenderRender(NexPlayer nexplayer,
                                           final int timeStamp,
                                           final NexClosedCaption caption) {
			}
			@Override
			public void onVideoRenderCapture(NexPlayer nexplayer, int timeStamp,
					int texuteID, int textTarget, Object texture) {
				
			}			
			@Override
			public void onVideoRenderRender(NexPlayer nexplayer) {
			}

			@Override
			public void onVideoRenderPrepared(NexPlayer nexplayer) {
			}

			@Override
			public void onVideoRenderDelete(NexPlayer nexplayer) {
			}

			@Override
			public void onVideoRenderCreate(NexPlayer nexplayer, int width,
											int height, Object surface) {
			}

			@Override
			public void onTextRenderInit(NexPlayer nexplayer, int timeStamp) {

			}

			@Override
			public void onTimedMetaRenderRender(NexPlayer nexPlayer,
					final NexID3TagInformation id3TagInformation) {

			}

			@Override
			public void onAudioRenderPrepared(NexPlayer nexplayer) {
							
			}

			@Override
			public void onAudioRenderDelete(NexPlayer nexplayer) {
				
			}

			@Override
			public void onAudioRenderCreate(NexPlayer nexplayer, int sampleRate,
					int channel) {
				
			}
			@Override
			public void onStatusReport(NexPlayer nexplayer, int msg,
					int param1) {
				
				NexLog.d(LOG_TAG, "onStatusReport  msg:"+msg + "  param1:" + param1  );
				// status 9: refresh content information and duration (content info 1)
				if (msg == 9) {
					// Refreshing both fields here keeps canPause, canSeek and getDuration current
					// when the engine reports new content details.
					mContentInformation = mNexPlayer.getContentInfo();					
					mDuration = mNexPlayer.getContentInfoInt(1);
				}
			}
			
			@Override
			public void onStateChanged(NexPlayer nexplayer, int fromState, int toState) {
			}
			
			@Override
			public void onTime(NexPlayer nexplayer, int msec) {
				Log.d(LOG_TAG, "onTime: " + msec + " msec");
				// getCurrentPosition returns this cached value, so the position only moves when
				// the engine sends time ticks.
				mCurrentTime = msec;
				mDuration = mNexPlayer.getContentInfoInt(1); 
			}
			
			@Override
			public void onEndOfContent(NexPlayer nexplayer) {
				NexLog.d(LOG_TAG, "onEndOfContent");
				// The state change is posted, but stop runs at once on the callback thread.
				// Afterward start() finds the engine not paused and calls start(0) from the
				// beginning.
				mHandler.post(new Runnable() {
					@Override
					public void run() 
					{
						mCurrentState = STATE_PREPARED;
						mTargetState = STATE_PREPARED;
						if (mMediaController != null) {
							mMediaController.hide();
						}
					}
				});
				NexLog.d(LOG_TAG, "stop called");
				mNexPlayer.stop();
			}
			
			@Override
			public void onError(NexPlayer nexplayer, NexPlayer.NexErrorCode errorCode) {
				// A null code only records a message: the error flag stays false and the view
				// listener is not told.
				if (errorCode == null) 
				{
					NexLog.d(LOG_TAG, "onError: Unknown");
					showErrorStatus("onError : Unknown Error!");
				}
				else
				{
					NexLog.d(LOG_TAG, "onError: 0x" + Integer.toHexString(errorCode.getIntegerCode()) + " (" + errorCode.getCategory() + "/" + errorCode.name() + ")");
					// Setting the flag makes isInPlaybackState false until openVideo clears it, so
					// start, seekTo and the controller queries stop acting on the content.
					mIsErrorOccured = true;
					switch(errorCode.getCategory()) 
					{
						case API:
						case BASE:
						case NO_ERROR:
						case INTERNAL:
							showErrorStatus("An internal error occurred while attempting to open the media: " + errorCode.name());
							break;
							
						case AUTH:
							showErrorStatus("You are not authorized to view this content, or it was not possible to verify your authorization, for the following reason:\n\n" + errorCode.getDesc());
							break;
							
						case CONTENT_ERROR:
							showErrorStatus("The content cannot be played back, probably because of an error in the format of the content (0x" + Integer.toHexString(errorCode.getIntegerCode()) + ": " + errorCode.name() + ").");
							break;
							
						case NETWORK:
							showErrorStatus("The content cannot be played back because of a problem with the network.  This may be temporary, and trying again later may resolve the problem.\n\n(" + errorCode.getDesc() + ")");
							break;
							
						case NOT_SUPPORT:
							showErrorStatus("The content cannot be played back because it uses a feature which is not supported by NexPlayer.\n\n(" + errorCode.getDesc() + ")");
							break;
							
						case GENERAL:
							showErrorStatus("The content cannot be played back for the following reason:\n\n" + errorCode.getDesc());
							break;
							
						case PROTOCOL:
							showErrorStatus("The content cannot be played back because of a protocol error.  This may be due to a problem with the network or a problem with the server you are trying to access.  Trying again later may resolve the problem.\n\n(" + errorCode.name() + ")");
							break;
							
						case DOWNLOADER:
							showErrorStatus("Download has the problem\n\n(" + errorCode.name() + ")");
							break;
							
						// Categories not listed keep whatever message was stored before.
						default:
							break;
					}
					
					if( mListener != null) 
					{
						// Called directly on the engine's callback thread, not through mHandler.
						mListener.onError(errorCode);
					}
				}

				// Posted, so it runs after any state changes the caller makes right after onError.
				// A playing or paused engine is stopped back to prepared, while anything else is
				// closed back to open.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						int state = mNexPlayer.getState();
						
						// not playing (3) or paused (4): close the content
						if (state != 3 && state != 4) {
							mNexPlayer.close();

							mCurrentState = STATE_OPEN;
							mTargetState = STATE_OPEN;
						}
						else {
							mNexPlayer.stop();

							mCurrentState = STATE_PREPARED;
							mTargetState = STATE_PREPARED;
						}
					}
				});
			}

			@Override
			public void onDownloaderEventBegin(NexPlayer downloader, int fileIndex,
					int totalCount) {
				
			}

			@Override
			public void onDownloaderEventState(NexPlayer downloader, int fileIndex,
					int msg) {
				
			}

			@Override
			public void onDownloaderEventProgress(NexPlayer downloader, int fileIndex,
					int percent, long received, long total) {
					
			}

			@Override
			public void onDownloaderEventComplete(NexPlayer downloader, int fileIndex) {

			}
			
			@Override
			public void onDownloaderError(NexPlayer downloader, int fileIndex, int code) {
										
			}
            @Override
            public void onDownloaderAsyncCmdComplete(NexPlayer downloader, int command, int flag, int position) {

            }
            
            
			@Override
			public void onDataInactivityTimeOut(NexPlayer downloader) {
				
			}

			@Override
			public void onRecording(NexPlayer downloader, int time, int status) {
				
			}

			@Override
			public void onRecordingEnd(NexPlayer downloader, int status) {
				
			}
			
			@Override
			public void onRecordingErr(NexPlayer downloader, int error) {
				
			}
			
			
			@Override
			public void onTimeshift(NexPlayer downloader, int time, int status) {
							
			}
			
			@Override
			public void onTimeshiftErr(NexPlayer downloader, int error) {
				
			}
            
            @Override
            public void onBuffering(NexPlayer downloader, int percent) {
                mCurrentBufferPercentage = percent;
            }
           
            @Override
            public void onBufferingBegin(NexPlayer downloader) {
                
            }
           
            @Override
            public void onBufferingEnd(NexPlayer downloader) {
                
            }
            
              
			@Override
			public void onProgramTime(NexPlayer downloader, String channelName,
					int splitTime) {
				
			}

			@Override
			public String onModifyHttpRequest(NexPlayer downloader, int id, Object object) {
				return null;
			}

			@Override
			public void onSignalStatusChanged(NexPlayer downloader, int signalPresent,
					int status) {
				
			}

			
            
			@Override
			public void onStartAudioTask(NexPlayer downloader) {
				
			}

			@Override
			public void onStartVideoTask(NexPlayer downloader) {
				
			}

			@Override
			public void onPauseSupervisionTimeOut(NexPlayer downloader) {
				
			}

			@Override
			public void onPictureTimingInfo(NexPlayer nexplayer, NexPictureTimingInfo[] pictureTimingInfo) {
				
			}

			@Override
			public void onAsyncCmdComplete(NexPlayer nexplayer, int cmd, int arg1, int arg2,
					int arg3) {
            	NexLog.d(LOG_TAG, "ASYNC COMMAND COMPLETE: " + cmd);
            	
				// Completion codes come in pairs for open (1, 2) and start (5, 6), and both codes
				// of a pair take the same path.
				switch(cmd) {
                case 1:
                case 2:
                	// open finished
                	if (arg1 == 0) {
                		NexLog.d(LOG_TAG, "onAsyncCmdComplete - NexPlayer.NEXPLAYER_ASYNC_CMD_OPEN_STREAMING. result:"+arg1  + "mTargetState:"+mTargetState);

                		mContentInformation = mNexPlayer.getContentInfo();

                		// Marking prepared before calling start() matters, because start() only
                		// reaches the engine when isInPlaybackState, which needs PREPARED or
                		// later, is true.
                		mCurrentState = STATE_PREPARED;
                		if( mTargetState == STATE_PLAYING ) {
                            start();
                		}
                		
                		// Size and duration reads are posted to the view's thread together with
                		// the controller updates.
                		mHandler.post(new Runnable() {
							public void run() 
							{
		                        // content info 3/4: video width/height, 1: duration
		                        mVideoWidth = mNexPlayer.getContentInfoInt(3);
		                        mVideoHeight = mNexPlayer.getContentInfoInt(4);
		                        mDuration = mNexPlayer.getContentInfoInt(1);
		                        int hour = (mDuration/60000); //minute
		                        int min = ((mDuration%60000)/1000); // second
		                        if(hour >=60) {
		                            int hour1 = hour/60; 
		                            hour = hour -(hour1*60); 
		                        }
		                 
			                    // A positive duration means seekable on-demand content. Zero or
			                    // less, for example 0 from a live stream, marks it live and not
			                    // pausable.
			                    if(mDuration > 0)
			                    {
			                        mCanPause = true;
			                        mLiveContent = false;
			                    }
			                    else
			                    {
			                        mCanPause = false;
			                        mLiveContent = true;
			                    }
			                    
			                    if(mContentInformation.mCaptionLanguages != null && mContentInformation.mCaptionLanguages.length > 0)
			                    {
			                    }			                    
		                        NexLog.d(LOG_TAG, "mContentInformation - mIsSeekable:"+mContentInformation.mIsSeekable+", mIsPausable:"+mContentInformation.mIsPausable+", duration:"+mDuration);
		                        NexLog.d(LOG_TAG, "mContentInformation - mMediaType:"+mContentInformation.mMediaType);
		                        mMediaType  = mContentInformation.mMediaType;

					            if (mMediaController != null) 
			                    {
					                mMediaController.setEnabled(true);
			                    }
					            
					            // The controller is shown only when playback is not about to start
					            // on its own.
					            if (mMediaController != null && mTargetState != STATE_PLAYING) 
					            {
					            	mMediaController.show();
					            }
							}
                		});
					}
					else {
                		NexLog.d(LOG_TAG, "onAsyncCommandComplete:NEXPLAYER_ASYNC_CMD_OPEN Fail: "+arg1);
                		// onError posts a close or stop, but mCurrentState is set to OPEN right
                		// away, before that runnable runs.
                		onError(nexplayer, NexPlayer.NexErrorCode.fromIntegerValue(arg1));
					
					
                        mCurrentState = STATE_OPEN;
					}
                	break;
                case 5:
                case 6:
                	// start finished
					if (arg1 != 0) {
						
						NexLog.d(LOG_TAG, "onAsyncCommandComplete:NEXPLAYER_ASYNC_CMD_START Fail: "+arg1);
                            mNexPlayer.stop();
                            mTargetState = STATE_PREPARED;
		        			onError(nexplayer, NexPlayer.NexErrorCode.fromIntegerValue(arg1));
						
					} else {

						mCurrentState = STATE_PLAYING;
					}

					// Runs after both success and failure, so the controller is shown either way.
					mHandler.post(new Runnable() {
						public void run() {
							if (mMediaController != null) {
								mMediaController.show();
							}
						}
					});

	        		break;
			
				case 9:
					NexLog.d(LOG_TAG, "--------------->NEXPLAYER_ASYNC_CMD_PAUSE. result:"+arg1);
					
					
					// Set without checking arg1, so a failed pause still marks the view paused.
					mCurrentState = STATE_PAUSED;
					break;

				case 10:
					NexLog.d(LOG_TAG, "--------------->NEXPLAYER_ASYNC_CMD_RESUME. result:"+arg1);

					mCurrentState = STATE_PLAYING;
					break;
					
				case 8:
					// back to prepared state, clear the displayed frame
		            mCurrentState = STATE_PREPARED;

		            if( mSeekableRange != null )
		            	mSeekableRange = null;
                    
                    mHandler.post(new Runnable() {
						public void run() 
						{
							// Throwables are caught here so a canvas failure cannot escape the
							// posted runnable on the view's thread.
							try
							{
								clearCanvas();
							} 
							catch(Throwable e) 
							{
								e.printStackTrace();
							}
						}
                    });						
					break;
					
				case 11:
				{
					// seek finished
					boolean bVideoRendererInit = NexVideoView.this.isInitialized();
					NexLog.d(LOG_TAG, "--------------->NEXPLAYER_ASYNC_CMD_SEEK. result:"+arg1 + " Param1 : " + arg2 + " Param2: " + arg3);
					if (arg1 == 0) {
						NexLog.d(LOG_TAG, "--->NEXPLAYER_ASYNC_CMD_SEEK. bVideoRendererInit:" +bVideoRendererInit);
					}
                    else {

                        // A failed seek stops the engine but leaves mCurrentState unchanged here,
                        // so an engine state change would come through other callbacks.
                        NexLog.d(LOG_TAG, "-------> Seek complete, but return Error( " + arg1 + "). Call stop and close" );
                        mNexPlayer.stop();
                    }
					break;
				}
				case 39:
                    NexLog.d(LOG_TAG, "--------------->NEXPLAYER_ASYNC_CMD_FASTPLAY_START. result:"+arg1);
                    break;
				case 40:
					NexLog.d(LOG_TAG, "--------------->NEXPLAYER_ASYNC_CMD_FASTPLAY_STOP. result:"+arg1);
					break;
                case 49:
                    NexLog.d(LOG_TAG, "--------------->NEXPLAYER_ASYNC_CMD_SET_MEDIA_STREAM. result:"+arg1);
                    break;
				}				
			}

		};
	
		mNexPlayer.setListener(mNexPlayerListener);

        // The renderer calls these when its surface or sizes change, and setPlayerOutputPosition
        // is called only from here, so scale-mode changes take effect on the next such event.
        mNexVideoRendererListener = new NexVideoRenderer.IListener() {
            @Override
            public void onFirstVideoRenderCreate(){

                setPlayerOutputPosition();
            }

            @Override
            public void onSizeChanged(){

                setPlayerOutputPosition();
            }

            @Override
            public void onDisplayedRectChanged(){

                getDisplayedRect();
            }

            @Override
            public void onVideoSizeChanged(){

                Point p = new Point();
                getVideoSize(p);

                setPlayerOutputPosition();
            }
        };
        setListener(mNexVideoRendererListener);
	}
	
	
	/**
	 * True only when a player exists, no error is pending, and the content has been prepared,
	 * which means PREPARED, PLAYING or PAUSED.
	 */
	private boolean isInPlaybackState() {
        return mNexPlayer != null && mIsErrorOccured == false &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_OPEN;
    }
    private void openVideo() {
        // Also returns when init failed, because release set mNexPlayer to null.
        if ( mUri == null || mNexPlayer == null) {
            // nothing to open yet
            return;
        }
        // Clearing the error flag and the old content info lets a new open start fresh. Until open
        // completes, canPause returns true and canSeek returns false.
        mIsErrorOccured  = false;
        mContentInformation = null;

        String subtitleurl = "";
        if(mSubtitleUri != null)
            subtitleurl = mSubtitleUri.toString();
        int streamingtype = 0;
        int localchktype = mUri.toString().indexOf("://");
        if(localchktype >= 0) {

            // Takes that many bytes from the string's default-charset encoding, which matches the
            // character index when the scheme text is ASCII.
            String protocol = new String(mUri.toString().getBytes(), 0, localchktype);
            if(protocol.equalsIgnoreCase("rtsp") || protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
                streamingtype = 1;
            }
            else if(protocol.equalsIgnoreCase("mms")) {
                streamingtype = 1;
            }
        }
        mCurrentBufferPercentage = 0;
        int res = mNexPlayer.open(mUri.toString(),subtitleurl , null, streamingtype, 0, (int)(mBufferingDuration*1000));

        // A result of 0 only means the request was accepted, so the current state stays unchanged
        // until the open completion arrives.
        if(res == 0) {

            mTargetState  = STATE_PREPARED;
        } else {
            mTargetState  = STATE_OPEN;
            mCurrentState = STATE_OPEN;
			// A failed request goes through the same listener path as engine errors: it sets the
			// flag, stores a message, notifies the view listener and posts the close.
			mNexPlayerListener.onError(mNexPlayer, NexPlayer.NexErrorCode.ERROR_INTERNAL_BASE);
        }
    }

    private void setPlayerOutputPosition()
    {

        // Built and given margins in each branch, but only the values passed to setOutputPos reach
        // the renderer.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // View sizes are 0 before layout, so every mode computes an empty rectangle until the view
        // has been measured.
        int screenWidth  = this.getWidth();
        int screenHeight = this.getHeight();

        Point p = new Point();
        getVideoSize(p);
        int nVideoWidth = p.x;
        int nVideoHeight = p.y;
        NexLog.d(LOG_TAG, "setPlayerOutputPosition mScaleMode : " + mScaleMode);
        switch(mScaleMode) {
            case FIT_TO_SCREEN:
            {
                int left = 0, top = 0, width = 0 , height = 0;
                float scale = 0;

                // The smaller ratio keeps the aspect ratio. For a 1080x1920 view and a 1280x720
                // video the ratios are 0.84375 and 2.67, so the output is 1080x607 at left 0, top
                // 656.
                scale = Math.min((float)screenWidth / nVideoWidth, (float)screenHeight / nVideoHeight);

                screenWidth = getWidth();
                screenHeight = getHeight();
                width = (int)(scale * nVideoWidth);
                height = (int)(scale * nVideoHeight);

                param.topMargin = (screenHeight - height)/2;
                param.leftMargin = (screenWidth - width)/2;

                top = (screenHeight - height)/2;
                left = (screenWidth - width)/2;

                NexLog.d(LOG_TAG, "FIT_TO_SCREEN : " + left + " " + top + " " + width + " " + height + " ");
                NexLog.d(LOG_TAG, "VideoWidth : " + nVideoWidth + " VideoHeight : " + nVideoHeight);
                NexLog.d(LOG_TAG, "screenWidth : " + screenWidth + " screenHeight : " + screenHeight);
                NexLog.d(LOG_TAG, "Scale : " + scale);
                
                setOutputPos(left, top, width, height);                
                break;
            }
            case ORIGINAL_SIZE:
            {
                int left = 0, top = 0, width = 0 , height = 0;

                screenWidth = getWidth();
                screenHeight = getHeight();
                // The video keeps its pixel size and is centred. A 1280-wide video in a 1080-wide
                // view gets left -100, so it spills past both edges.
                width = nVideoWidth;
                height = nVideoHeight;

                param.topMargin = (screenHeight - height)/2;
                param.leftMargin = (screenWidth - width)/2;

                top = (screenHeight - height)/2;
                left = (screenWidth - width)/2;
               

                NexLog.d(LOG_TAG, "ORIGINAL_SIZE : " + left + " " + top + " " + width + " " + height + " ");
                setOutputPos(left, top, width, height);
                break;
            }
            case STRETCH_TO_SCREEN:
            {
                int width = 0 , height = 0;
                screenWidth = getWidth();
                screenHeight = getHeight(); 
                // Fills the whole view, so the aspect ratio changes whenever it differs from the
                // video's.
                width   = screenWidth;
                height  = screenHeight;

                NexLog.d(LOG_TAG, "STRETCH_TO_SCREEN : 0 0 " + width + " " + height + " ");
                setOutputPos(0, 0, width, height);
                break;
            }
        }

    }
    
    
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}
	/**
	 * Opens at once, and with a null URI openVideo just returns. To play automatically, call
	 * start() after this: a successful open request resets mTargetState to PREPARED, overwriting
	 * any earlier start().
	 */
	public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }
    
	/**
	 * The engine is paused only when its own state is 3, playing. The target is always set, so a
	 * pause requested during opening prevents the auto-start.
	 */
	public void pause() {
    	if (isInPlaybackState()) {
    		// 3: playing
    		if(mNexPlayer.getState() == 3) {
    			mNexPlayer.pause();
    		}
        }
    	mTargetState  = STATE_PAUSED;
    }
    
    /**
     * Only stored here, and the layout is recomputed on the next renderer size or creation
     * callback.
     */
    public void setScaleMode(ScaleMode mode) {
    	mScaleMode = mode;
    }

    public void release(boolean cleartargetstate) {
        // Dropping queued runnables first matters because they dereference mNexPlayer, which is
        // set to null below.
        mHandler.removeCallbacksAndMessages(null);
        if(mNexPlayer != null){
            // Content is closed only when it was prepared, and the engine is always released.
            // internal_init, the only place that creates the player and factory, runs from the
            // constructors, so a released view cannot open content again.
            if(isInPlaybackState()){
                mNexPlayer.close();
            }
            mNexPlayer.release();
            mNexPlayer = null;
        }
        mCurrentState  = STATE_IDLE;
        if(mNexALFactory != null)
        {
            mNexALFactory.release();
            mNexALFactory = null;
        }

        if (cleartargetstate) {
            mTargetState  = STATE_IDLE;
        }
    }

	/**
	 * A paused engine (state 4) is resumed in place. In any other state start(0) begins from
	 * position 0. mTargetState is always set, so a start() issued while opening takes effect when
	 * the open completes.
	 */
	public void start() {
    	if (isInPlaybackState()) {
    		// 4: paused
	        if(mNexPlayer.getState() == 4){
	        	mNexPlayer.resume();
	        } else {
	        	mNexPlayer.start(0);
	        }
        }
    	mTargetState  = STATE_PLAYING;
    }
	
	@Override
	public int getDuration() {
		// Returns -1 before preparation or after an error, even when mDuration holds a value from
		// earlier.
		if (isInPlaybackState()) {
            return mDuration;
        }

        return -1;
	}

	@Override
	public int getCurrentPosition() {
		return mCurrentTime;
        
	}	
	
	@Override
	public void seekTo(int pos) {
		if (isInPlaybackState()) {
            mNexPlayer.seek(pos, true);
        }
	}
	
	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mCurrentState == STATE_PLAYING;
	}
	
	@Override
    public int getBufferPercentage() {
        int duration = getDuration();
        // Covers -1 from getDuration and live content with no duration.
        if (duration <= 0) {
            return 0;
        }
        // Multiplied before dividing so the integer math keeps precision, for example
        // 100*30000/120000 gives 25.
        return 100 *  mNexPlayer.getBufferInfo(1, 6) / duration;
    } 
	
	@Override
    public boolean canPause() {
        // Reports true while no content information exists, such as before an open completes.
        if (mContentInformation != null) {
            return (mContentInformation.mIsPausable == 1);
        }
        return true;
    }
	
	@Override
    public boolean canSeekBackward() {
        // Both directions share the same test: false unless the content is prepared and its
        // information marks it seekable with 1.
        if (isInPlaybackState()) {
            if (mContentInformation != null) {
                return (mContentInformation.mIsSeekable == 1);
            }
            return false;
        }
        return false;
    }  
	
	@Override
    public boolean canSeekForward() {
        if (isInPlaybackState()) {
            if (mContentInformation != null) {
                return (mContentInformation.mIsSeekable == 1);
            }
            return false;
        }
        return false;
    }
	
	@Override
	public int getAudioSessionId() {
		return 0;
	}
	

    public void setMediaController(MediaController controller) {
        // Hiding the old controller first keeps it from staying on screen after the swap. Passing
        // null just hides the old one and attaches nothing.
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        attachMediaController();
    }
    private void showErrorStatus(String status)
    {
    	NexLog.d(LOG_TAG, "showErrorStatus : " + status);
        // Only the latest message is kept, and each call overwrites it.
        mErrMsgString = status;
    }
    
    
    /**
     * Callers must ensure mMediaController is non-null, since it is used without a check.
     */
    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }
    
    public void setNexVideoViewListener(INexVideoViewListener l)
    {
    	mListener = l;
    }
    
    public void setLogLevel(int level)
    {
    	mLogLevel = level;
    }


    /**
     * Sets only the target. The current state follows whatever completion the engine reports.
     */
    public void stopPlayback() {
        if (mNexPlayer != null) {
        	mNexPlayer.stop();
        	mTargetState = STATE_PREPARED;
        }
    }

    /**
     * Returns the engine's raw state number, or 0 once the player is gone.
     */
    public int getPlayerState(){
    	if(mNexPlayer != null) {
    		return mNexPlayer.getState();
    	}
    	return 0;
    }
    
    /**
     * Null after release or a failed init.
     */
    public NexPlayer getNexPlayer(){
    	return mNexPlayer;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean exceptionKeyEvent = true;
    	
    	// These system keys skip the playback handling below and go straight to the superclass.
    	if ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ||
    			(keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_CALL) || (keyCode == KeyEvent.KEYCODE_ENDCALL) ) {
    		exceptionKeyEvent = false;
    	}
    	    	
    	NexLog.d(LOG_TAG, "onKeyDown:" + keyCode);

        if (isInPlaybackState() && exceptionKeyEvent && mMediaController != null) {
            // player state 3: playing
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            	// Decided from the engine's live state rather than mCurrentState, so a start still
            	// pending completion counts as not playing.
            	if(mNexPlayer.getState() != 3){
            		start();
                    mMediaController.hide();
            	}
            	else{
            		pause();
            		mMediaController.show();
            	}
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            	if(mNexPlayer.getState() != 3){
            		start();
                    mMediaController.hide();
            	}
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            	if(mNexPlayer.getState() == 3){
                    pause();
                    mMediaController.show();
            	}
                return true;
            } else {
                // Any other key toggles the controls but is not consumed, so it still falls
                // through to the superclass.
                toggleMediaControlsVisiblity();
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    @Override				
    public boolean onTouchEvent(MotionEvent ev) {
    	if (isInPlaybackState()) {
    		if (mMediaController != null) {
                toggleMediaControlsVisiblity();
            }    		
    	}
    	
    	// Returning false leaves the touch unconsumed, so under Android's touch rules the later
    	// events of the same gesture do not reach this view.
    	return false;
    }	
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
    	if (isInPlaybackState() && mMediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return false;
    }

}
