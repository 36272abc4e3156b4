/*
 * Holds the child view models of the timeline: the away, home and combined marker sets, the tick
 * marks, the team, the thumbnails and the timeline. The factory passes this object to the overlays
 * for binding.
 */
package com.renrovo.diva.timeline.viewmodels;

import com.renrovo.diva.interactive.ViewModel;

public class AggregateViewModel extends ViewModel {
	
	/**
	 * Each getter returns null until its matching setter has run.
	 */
	private MarkersViewModel mAwayMarkers;
	public MarkersViewModel getAwayMarkers() {
		return mAwayMarkers;
	}
	public void setAwayMarkers(MarkersViewModel value) {
		mAwayMarkers = value;
	}

	private MarkersViewModel mBothMarkers;
	public MarkersViewModel getBothMarkers() {
		return mBothMarkers;
	}
	public void setBothMarkers(MarkersViewModel value) {
		mBothMarkers = value;
	}

	private MarkersViewModel mHomeMarkers;
	public MarkersViewModel getHomeMarkers() {
		return mHomeMarkers;
	}
	public void setHomeMarkers(MarkersViewModel value) {
		mHomeMarkers = value;
	}

	private TeamViewModel mTeam;
	public TeamViewModel getTeam() {
		return mTeam;
	}
	/**
	 * Only this setter raises a change notification; replacing any other child is not announced to
	 * bound views.
	 */
	public void setTeam(TeamViewModel value) {
		mTeam = value;
		raisePropertyChanged("Team");
	}

	private ThumbnailsViewModel mThumbnails;
	public ThumbnailsViewModel getThumbnails() {
		return mThumbnails;
	}
	public void setThumbnails(ThumbnailsViewModel value) {
		mThumbnails = value;
	}
	
	private MarkersViewModel mTicks;
	public MarkersViewModel getTicks() {
		return mTicks;
	}
	public void setTicks(MarkersViewModel value) {
		mTicks = value;
	}
	
	private TimelineViewModel mTimeline;
	public TimelineViewModel getTimeline() {
		return mTimeline;
	}
	public void setTimeline(TimelineViewModel value) {
		mTimeline = value;
	}

}
