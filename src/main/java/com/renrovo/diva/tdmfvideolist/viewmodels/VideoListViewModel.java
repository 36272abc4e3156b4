/*
 * Holds the video list an overlay shows and keeps it current by polling a feed. The constructor
 * picks a parser from the feed format and subscribes to a PollDataProvider that fetches with an
 * HttpTextProvider on the ThreadPoolScheduler. Results are delivered on the given scheduler, where
 * setVideos stores them and raises "Videos", plus "EmptyListVisibility" when that changes.
 * doOpenVideo forwards a chosen video's URL to the selected command, and dispose stops the polling
 * subscription.
 */
package com.renrovo.diva.tdmfvideolist.viewmodels;

import com.renrovo.diva.binding.interfaces.ICommand;
import com.renrovo.diva.common.HttpTextProvider;
import com.renrovo.diva.common.IContentProvider;
import com.renrovo.diva.common.IParser;
import com.renrovo.diva.common.PollDataProvider;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IScheduler;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.ThreadPoolScheduler;
import com.renrovo.diva.tdmfvideolist.dataretrievers.VideoParserMRSS;
import com.renrovo.diva.tdmfvideolist.dataretrievers.VideoParserTdmf;
import com.renrovo.diva.tdmfvideolist.models.Video;
import com.renrovo.diva.tdmfvideolist.models.Videos;
import com.renrovo.path.IPathComposer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoListViewModel extends ViewModel
{
    private List<Video> mVideoList;
    /**
     * Starts true, so the empty state shows until the first poll result arrives with at least one
     * video.
     */
    private boolean mEmptyListVisibility = true;

    private IParser<Videos> mParser;
    private IContentProvider<String> mProvider;
    private IDisposable mVideoUrlSubscription;
    private IDisposable mVideoSubscription;
    private int mPollInterval;
    private TimeUnit mPollIntervalTimeUnit;
    private IScheduler mPollScheduler;
    private ICommand videoSelectedCommand;


    public VideoListViewModel(String url, IPathComposer pathComposer, int pollInterval, TimeUnit pollTimeUnit, IScheduler pollScheduler, String imageTag,
                              String imageSizeIdentifier, String modoReportBase, String feedFormat, ICommand videoSelectedCommand){
        mPollInterval = pollInterval;
        mPollIntervalTimeUnit = pollTimeUnit;
        mPollScheduler = pollScheduler;
        this.videoSelectedCommand = videoSelectedCommand;

        mProvider = new HttpTextProvider();

        // "tdmf" in any letter case selects VideoParserTdmf with the image settings; every other
        // format uses VideoParserMRSS with the report base and composer.
        if(feedFormat.equalsIgnoreCase("tdmf")) {
            mParser = new VideoParserTdmf(imageTag, imageSizeIdentifier);
        }
        else{
            mParser = new VideoParserMRSS(logger, modoReportBase, pathComposer);
        }

        //We start here an Observable which will provide us with the videos updated periodically.
        mVideoSubscription = Observables.from(
                new PollDataProvider(url, mPollInterval, mPollIntervalTimeUnit, mProvider, mParser, ThreadPoolScheduler.instance))
                .observeOn(mPollScheduler)
                .subscribe(new Observer<Videos>() {
                    @Override
                    public void onNext(Videos videos) {
                        // Runs on mPollScheduler because of observeOn, so property changes are
                        // raised there; each result replaces the whole list rather than merging.
                        setVideos(videos.getListVideo());
                    }
                });
    }

    @Override
    public void dispose(){
        // Polling stops only when the subscription is disposed here; nulling the fields makes a
        // second call skip both dispose calls.
        super.dispose();

        if(mVideoUrlSubscription != null){
            mVideoUrlSubscription.dispose();
        }

        if(mVideoSubscription != null){
            mVideoSubscription.dispose();
        }

        mVideoUrlSubscription = null;
        mVideoSubscription = null;
    }

    private void setEmptyListVisibility(boolean visibility){
        // Raises only on a real change: two non-empty results in a row raise "Videos" twice but
        // "EmptyListVisibility" only once.
        if (mEmptyListVisibility == visibility)
            return;

        mEmptyListVisibility = visibility;
        raisePropertyChanged("EmptyListVisibility");
    }

    private void setVideos(List<Video> videoList){
        mVideoList = videoList;
        raisePropertyChanged("Videos");
        // A null list and a list of size 0 both count as empty, so either sets visibility to true.
        setEmptyListVisibility(mVideoList == null || mVideoList.size() < 1);
    }

    public List<Video> getVideos() {
        return mVideoList;
    }

    public boolean getEmptyListVisibility(){
        return mEmptyListVisibility;
    }

    public boolean canOpenVideo(Video video){
        return true;
    }

    public void doOpenVideo(Video video){
        // Does nothing when no command was given or the command refuses the URL; the command
        // receives the video's URL, not the Video object.
        if (videoSelectedCommand != null && videoSelectedCommand.canExecute(video.getVideoUrl())){
            videoSelectedCommand.execute(video.getVideoUrl());
        }
    }
}
