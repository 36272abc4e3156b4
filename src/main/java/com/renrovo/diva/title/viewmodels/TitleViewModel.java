/*
 * Holds the title text taken from each non-null VideoData on the injected stream, plus the flags
 * that choose between title and score display. It starts in title mode, and setScore switches it
 * to score mode and exposes the score view model. dispose ends the video data subscription.
 */
package com.renrovo.diva.title.viewmodels;

import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.Observer;

public class TitleViewModel extends ViewModel {

    private boolean hasScore = false;
    /**
     * Title mode by default: hasTitle stays true and hasScore false until setScore runs.
     */
    private boolean hasTitle = true;
    private TitleScoreViewModel score;
    private String title = "";
    private IDisposable videoDataSubscription;
    IObservable<VideoData> videoDatas;
    private boolean visibilityScore;

    public TitleViewModel(IObservable<VideoData> videoDatas) {
        registerVideoDatas(videoDatas);
    }

    /**
     * Skips the change event when the title is unchanged, so repeated VideoData with the same
     * title stays silent.
     */
    private void setTitle(String title) {
        if (this.title.equals(title))
            return;

        this.title = title;
        raisePropertyChanged("Title");
    }

    @Override
    public void dispose() {
        super.dispose();
        if (videoDataSubscription != null)
            videoDataSubscription.dispose();
        videoDataSubscription = null;
    }

    public boolean getHasScore() {
        return hasScore;
    }

    public boolean getHasTitle() {
        return hasTitle;
    }

    public TitleScoreViewModel getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Called from the constructor; dispose later releases the returned handle, and null VideoData
     * items are skipped.
     */
    public void registerVideoDatas(IObservable<VideoData> videoDatas) {
        videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
            public void onNext(VideoData videoData) {
                if (videoData == null)
                    return;
                setTitle(videoData.title);
            }
        });
    }

    /**
     * Switches to score mode. hasScore and hasTitle flip together, and Score, HasScore and
     * HasTitle are raised as changed.
     */
    public void setScore(TitleScoreViewModel score) {
        hasScore = true;
        hasTitle = false;
        this.score = score;
        raisePropertyChanged("Score");
        raisePropertyChanged("HasScore");
        raisePropertyChanged("HasTitle");
    }
}
