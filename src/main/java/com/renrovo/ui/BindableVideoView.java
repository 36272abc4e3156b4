/*
 * A VideoView bound to a source string. Setting the source parses it as a URI, loads the video and
 * starts playback straight away.
 */
package com.renrovo.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class BindableVideoView extends VideoView {
	
	private String source;
	
	public BindableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BindableVideoView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		// The raw string is kept for getSource, not the parsed URI.
		this.source = source;
		setVideoURI(Uri.parse(source));

	    //Start movie.
	    start();
	}
}
