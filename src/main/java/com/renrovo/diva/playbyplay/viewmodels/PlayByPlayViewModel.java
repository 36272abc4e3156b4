/*
 * Exposes a push collection of play-by-play items to a UI and lets the user seek the player to an
 * item. The constructor subscribes to the collection's events. While the collection is held, each
 * event raises an "Items" change and recomputes the empty-list flag, which raises
 * "EmptyListVisibility" only when its value flips. getItems builds a list ordered with sticky
 * items first and newest first within each group. dispose unsubscribes and drops the collection,
 * after which getItems returns null.
 */
package com.renrovo.diva.playbyplay.viewmodels;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.playbyplay.models.PlayByPlay;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class PlayByPlayViewModel extends ViewModel
{
	private final IDivaPlayerControl<Instant> divaPlayer;
	private IPushCollection<PlayByPlay> collection;
	private IDisposable collectionSubscription;
	private boolean disposed;
	/**
	 * Starts true, but the constructor overwrites it with whether the collection has a first
	 * element.
	 */
	private boolean emptyListVisibility = true ;
	private IAnalyticsEventTracker tracker;
	
	public PlayByPlayViewModel(IDivaPlayerControl<Instant> divaPlayer, IPushCollection<PlayByPlay> collection, IAnalyticsEventTracker tracker)
	{
		this.tracker = tracker;
		this.divaPlayer = divaPlayer;
		this.collection = collection;
		collectionSubscription = Observables.from(collection).subscribe(new Observer<CollectionEvent<PlayByPlay>>() {
			@Override public void onNext(CollectionEvent<PlayByPlay> event) { refreshPlayByPlays() ; }
		});
		// Assigned directly rather than through the setter, so no change notification fires during
		// construction.
		emptyListVisibility = !collection.iterator().hasNext();
	}

	private void refreshPlayByPlays()
	{
		// The collection is only null after dispose, and in that case the list is reported as
		// empty.
		if (collection == null)	setEmptyListVisibility(true);
		else	setItems();
	}



	private void setEmptyListVisibility(boolean emptyListVisibility) {
		// Skips the notification when the value is unchanged, so repeated events with the same
		// emptiness raise only "Items".
		if(this.emptyListVisibility==emptyListVisibility) return;
		this.emptyListVisibility=emptyListVisibility;
		raisePropertyChanged("EmptyListVisibility");
	}
	
	public boolean canSeek(PlayByPlay pBP)
	{
		// Seeking is allowed only for items flagged navigable, whereas canSeekTo checks only that
		// an item was given.
		return pBP.isNavigable();
	}
	
	public boolean canSeekTo(PlayByPlay pBP) {
		return pBP!=null;
	}
	
	@Override
	public void dispose()
	{
		if (disposed)
			return;
		// Setting the flag first makes a second call return early instead of calling dispose on
		// the nulled subscription field.
		disposed = true;
		collectionSubscription.dispose();
		collectionSubscription = null;
		collection = null;

	}
	
	public void doSeek(PlayByPlay pBP) {
	    	
	    	Instant newPos = pBP.getEventTime();
	    	divaPlayer.seek(newPos);        
	    
	}
	
	public void doSeekTo(final PlayByPlay pBP) {
				if(pBP==null) return;
				Instant newPos = pBP.getEventTime();
		    	divaPlayer.seek(newPos);  
				// Unlike doSeek, this also reports the item's subtype to analytics after the seek.
				tracker.trackEvent(new AnalyticsCoreEvents.AnalyticsPlayByPlayList(pBP.getSubtype()));
	}

	
	public boolean getEmptyListVisibility() {
	        return emptyListVisibility;
	}
	
	public List<PlayByPlay> getItems() {
		
		if (collection == null)
			return null;
		
		List<PlayByPlay> collectionList = Iterables.monoFrom(collection).toList();
		
		// Sticky items first, then newest first
		Collections.sort(collectionList, new Comparator<PlayByPlay>() { @Override public int compare(PlayByPlay pbp1, PlayByPlay pbp2) {
			
			// Arguments are swapped so that later event times sort first; for example, non-sticky
			// items at 10:05 and 10:00 come out with 10:05 first.
			int chronologicalCompare = pbp2.getEventTime().compareTo(pbp1.getEventTime());
			
			// When both items share the same sticky flag, time alone decides the order; otherwise
			// the sticky item goes first.
			if( (pbp1.isSticky() && pbp2.isSticky()) || (!pbp1.isSticky() && !pbp2.isSticky()) )
				return chronologicalCompare;
			
			if(pbp1.isSticky() && !pbp2.isSticky()) 
				return -1;
			
			if(pbp2.isSticky() && !pbp1.isSticky()) 
				return 1;
			
			return chronologicalCompare;
				
		}});
		
		return collectionList;
	}

	public void setItems() {
		
		raisePropertyChanged("Items");
		// Reads the live collection, so it requires the collection to still be held, that is, it
		// must be called before dispose.
		setEmptyListVisibility(!collection.iterator().hasNext());
		
	}
	
}
