/*
 * Holds the chapter list and the selected chapter for a view and keeps them in step with an items
 * provider. The constructor subscribes to the provider's item and selection streams. Each new list
 * goes through setItems and each reported chapter through setSelectedItem, and both raise
 * property-change notifications named Items and SelectedItem. A user click goes the other way:
 * doClickItem updates the local selection, forwards it to the provider and logs an analytics
 * event. dispose releases the subscriptions.
 */
package com.renrovo.diva.chapters.viewmodels;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.diva.chapters.analytics.AnalyticsChapterEvents;
import com.renrovo.diva.chapters.data.ChapterItem;
import com.renrovo.diva.chapters.overlay.IChapterItemsProvider;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChaptersViewModel extends ViewModel {
	private IAnalyticsEventTracker mTracker;
	private IChapterItemsProvider itemsProvider;
	/**
	 * Starts as an empty list, not null, so getItems and the selection loops work before the first
	 * list arrives.
	 */
	private List<ChapterItem> items = Collections.emptyList();
	private ChapterItem selectedItem = null;
	
	private IDisposable collectionSubscription;
	private IDisposable itemsSubscription;
	private IDisposable selectedSubscription;
	
	//region Constructor
	public ChaptersViewModel(IChapterItemsProvider itemsProvider, IAnalyticsEventTracker tracker){
		this.itemsProvider = itemsProvider;
		mTracker = tracker;
		
		itemsSubscription = this.itemsProvider.onChapterItemChanges().subscribe(new Observer<List<ChapterItem>>() {
			@Override
			public void onNext(List<ChapterItem> items)  {
				setItems(items);
			}
		});
		
		selectedSubscription = this.itemsProvider.onSelectedChapterItemChanges().subscribe(new Observer<ChapterItem>() {
			@Override
			public void onNext(ChapterItem item) {
				selectItemFromTime(item);
			}
		});
	}
	//endregion
	
	//region Private methods
	private void selectItemFromTime(ChapterItem item){
		setSelectedItem(item);
	}
	
	private void selectItemFromUser(ChapterItem item){
		setSelectedItem(item);
	}
	
	private void setItems(List<ChapterItem> items){
		// Copies the incoming list so that later changes to the provider's list do not alter this
		// one; a null list becomes an empty one.
		List<ChapterItem> tmp = items == null ? Collections.<ChapterItem>emptyList() : new ArrayList<>(items);
		this.items = tmp;
		
		raisePropertyChanged("Items");
		ChapterItem previous = this.selectedItem;
		// Re-points the selection at the matching element of the new list, matched by identity,
		// equals or equal title. If several match, the last one wins; with no match, the old
		// selection object is kept.
		for(ChapterItem i : this.items){
			if(previous != null && (i == previous || i.equals(previous) || i.getTitle().equals(previous.getTitle())))
				selectedItem = i;
		}
		raisePropertyChanged("SelectedItem");
	}
	
	private void setSelectedItem(ChapterItem item){
		// Returning early on an equal selection skips a redundant SelectedItem notification, for
		// example if the provider reports back a chapter that doClickItem already selected.
		if (selectedItem != null && selectedItem.equals(item))
			return;
		
		// The stored selection is the list's own matching element, not the argument itself. A null
		// item or one with no match leaves the selection unchanged, yet SelectedItem is still
		// raised.
		for(ChapterItem i : items){
			boolean sel = item != null && (i == item || i.equals(item) || i.getTitle().equals(item.getTitle()));
			if(sel)
				selectedItem = i;
		}
		
		raisePropertyChanged("SelectedItem");
	}
	//endregion
	
	//region public methods
	@Override
	public void dispose(){
		if(collectionSubscription != null){
			collectionSubscription.dispose();
			collectionSubscription = null;
		}
		
		if(itemsSubscription != null){
			itemsSubscription.dispose();
			itemsSubscription = null;
		}
		
		if(selectedSubscription != null) {
			selectedSubscription.dispose();
			selectedSubscription = null;
		}
	}
	
	public boolean canClickItem(ChapterItem item){
		return true;
	}
	
	public void doClickItem(ChapterItem item){
		// Clicking the chapter that is already selected does nothing, so no duplicate provider
		// call or analytics event is made.
		if(item != null && !item.equals(selectedItem)){
			this.selectItemFromUser(item);
			itemsProvider.selectChapter(item);
			mTracker.trackEvent(new AnalyticsChapterEvents.AnalyticsChapterClick(item.getTitle()));
		}
	}
	//endregion
	
	//region Accessors
	public List<ChapterItem> getItems(){
		return items;
	}
	
	public ChapterItem getSelectedItem(){
		return selectedItem;
	}
	//endregion
}
