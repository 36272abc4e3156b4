/*
 * Fetches an image over the URL's own protocol and decodes it into a Bitmap. The result is wrapped
 * as right on success or wrong on failure. Until setLogger is called, errors go to a logger that
 * does nothing.
 */
package com.renrovo.interactive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes an image. Failures are logged and returned as a Wrong, never thrown.
 */
public class HttpBitmapProvider implements IContentProvider<Bitmap> {

	private ILogger logger = NullLogger.instance;

	@Override
	public Exceptional<Bitmap> getContent(String url) {
		try {
			// Blocks while connecting, so calls belong off the UI thread.
			InputStream stream = new URL(url).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				if (bitmap != null)
					return Exceptional.right(bitmap);
				// decodeStream returns null for data it cannot decode; this case goes back as
				// wrong without being logged.
				return Exceptional.wrong(new Exception("no image decoded from " + url));
			} finally {
				// The stream is closed on both the success and the no-image path.
				stream.close();
			}
		} catch (Exception e) {
			logger.error("request image for " + url + " failed: " + e);
			return Exceptional.wrong(e);
		}
	}

	@Override
	public void setLogger(ILogger logger) {
		// Keeps a logger derived from the given one for this instance.
		this.logger = logger.getLogger(this);
	}
}
