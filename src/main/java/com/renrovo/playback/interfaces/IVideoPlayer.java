/*
 * Combines the basic video transport control, with its plain long positions, with a settable
 * source Uri and display View. It also adds audio track listing and selection, property-change
 * notification, disposal and logging.
 */
package com.renrovo.playback.interfaces;

import android.net.Uri;
import android.view.View;

import com.renrovo.diva.common.ILoggable;
import com.renrovo.diva.common.INotifyPropertyChanged;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.playback.TrackInfo;

import java.util.List;

public interface IVideoPlayer extends IVideoPlayerControl, INotifyPropertyChanged, IDisposable, ILoggable {

    Uri getUri();
    View getView();
    List<TrackInfo> getTrackInfos();

    void setUri(final Uri value);
    void setView(final View value);

    int getCurrentAudioTrackId();
    void setCurrentAudioTrackId(int id);
}
