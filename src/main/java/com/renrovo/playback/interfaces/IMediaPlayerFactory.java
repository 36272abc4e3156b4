/*
 * Creates a media player for a context, either from a content Uri or from a local file path.
 */
package com.renrovo.playback.interfaces;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public interface IMediaPlayerFactory {
    IMediaPlayer create(Context ctx, Uri uri) throws IOException;
    IMediaPlayer create(Context ctx, String localPath) throws IOException;
}
