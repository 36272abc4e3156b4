/*
 * Builds a sorted chapter list from the timeline push collection and wraps the player's base
 * behavior to track which chapter is playing. After injection, created registers a transformer
 * that keeps "chapter" entries and maps them to ChapterItem, installs this class as the player's
 * behavior selector, and republishes the full sorted list on each collection change. Each
 * onUpdateTimes call first delegates to the base behavior, then picks the chapter for the current
 * position and, when trimmedChapters is set, narrows start and end to that chapter. selectChapter
 * and onSeekCalled pass a user-chosen chapter through a pending/forced pair so it overrides
 * position briefly after the seek.
 */
package com.renrovo.diva.chapters.overlay;

import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.data.TimelineEntry;
import com.renrovo.diva.chapters.data.ChapterItem;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.VideoData;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.IObservable;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.ReplaySubject;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class ChaptersHandler implements IChapterItemsProvider, IDivaPlayerBehaviorSelector<Instant>, IDivaPlayerBehavior<Instant>, IDisposable {

	/**
	 * ReplaySubject with buffer size 1 (see constructor) lets a late subscriber still receive the
	 * latest selection or list.
	 */
	private ISubject<ChapterItem> selectedItemChanges;
	private ISubject<List<ChapterItem>> chapterItemsChanges;
	@IInjector.Inject
	private IDivaPlayerBehaviorSelector<Instant> baseBehaviorSelector;
	private IDivaPlayerBehavior<Instant> baseBehavior;
	private IDisposable collectionSubscription;
	private IPushCollection<ChapterItem> chaptersCollection;
	/**
	 * Pending choice set by selectChapter; while non-null, further selectChapter calls are ignored
	 * until onSeekCalled promotes it.
	 */
	private ChapterItem forcingChapterItem;
	/**
	 * Chapter that overrides position-based selection until playback passes its begin plus
	 * targetSelectedTolerance.
	 */
	private ChapterItem forcedChapterItem;
	private boolean disposed;
	private List<ChapterItem> chapterItems;
	private ChapterItem selectedItem;
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	/**
	 * timestamp comparison tolerance to invalidate a {@link ChapterItem} forced from a seek action 
	 */
	private final static long targetSelectedTolerance = 10 * 1000; // 10 seconds
	@IInjector.Inject
	private ModuleChaptersConfig config;
	@IInjector.Inject
	private IPushEngineProxy pushEngineProxy;
	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	/**
	 * Matches only entries whose Type is exactly "chapter"; a null entry or null Type is rejected
	 * instead of throwing.
	 */
	private Predicate<TimelineEntry> isChapterEntry = new Predicate<TimelineEntry>() {

		@Override
		public Boolean invoke(TimelineEntry x) {
			return x != null && x.Type != null && x.Type.equals("chapter");
		}};
		
	/**
	 * A missing TimeCode becomes the epoch instant, so that chapter sorts first.
	 */
	private static Func<TimelineEntry, ChapterItem> chapterItemFromTimelineEntry = new Func<TimelineEntry, ChapterItem>() {

		@Override
		public ChapterItem invoke(TimelineEntry x) {
			long ts = (x.TimeCode != null) ? x.TimeCode.getMillis() : 0;
			return new ChapterItem(x.Id, x.Text,
					new Instant(ts));
		}
	};
	
	/**
	 * Ignores the event contents and rebuilds the whole list from the collection, sorted by begin
	 * ascending, so every change publishes a complete snapshot.
	 */
	private Func<CollectionEvent<ChapterItem>, List<ChapterItem>> chapterItemsFromCollectionEvent = new Func<CollectionEvent<ChapterItem>, List<ChapterItem>>() {

		@Override
		public List<ChapterItem> invoke(CollectionEvent<ChapterItem> z) {
			List<ChapterItem> items = Iterables.monoFrom(chaptersCollection).toList();
			Collections.sort(items, new Comparator<ChapterItem>() {

				@Override
				public int compare(ChapterItem lhs, ChapterItem rhs) {
					return lhs == null || rhs == null ? -1 : lhs.getBegin().compareTo(rhs.getBegin());
				}});
			return items;
		}
	};

	
	public ChaptersHandler() {
		// Buffer size 1 replays only the most recent value to new subscribers.
		selectedItemChanges = new ReplaySubject<ChapterItem>(1);
		chapterItemsChanges = new ReplaySubject<List<ChapterItem>>(1);
	}
	
	/**
	 * Returns null with no chapters, the forced chapter if one is set, otherwise the last chapter
	 * whose begin is not after time; the list is sorted, so the loop stops at the first later
	 * begin. Example: begins 0s, 60s, 120s and time 90s give the 60s chapter; a time before the
	 * first begin falls back to the first chapter.
	 */
	private ChapterItem computeCurrentTimeChapter(Instant time) {
		if (chapterItems == null || chapterItems.size() < 1) return null;
		if (forcedChapterItem != null) return forcedChapterItem;
		ChapterItem current = null;
		for (ChapterItem item : chapterItems) {
			if (item.getBegin().isAfter(time)) break;
			current = item;
		}
		if (current == null && chapterItems.size() > 0) current = chapterItems.get(0);
		return current;
	}

	/**
	 * First step of a two-step handoff: records the requested chapter as pending and clears any
	 * earlier forced one; it only overrides selection once onSeekCalled promotes it.
	 */
	private void forceChapterItem(ChapterItem chapterItem) {
		forcingChapterItem = chapterItem;
		forcedChapterItem = null;
	}
	
	/**
	 * Promotes the pending chapter to forced and clears pending, which lets selectChapter accept
	 * requests again; a seek with nothing pending clears any forced chapter.
	 */
	private void forceChapterItemCheckOnSeek() {
		forcedChapterItem = forcingChapterItem;
		forcingChapterItem = null;
	}
	
	/**
	 * Releases the forced chapter once time is strictly after its begin plus 10 000 ms; a chapter
	 * beginning at 60s stays forced up to and including 70s.
	 */
	private void forceValidateChapterItemOnTime(Instant time) {
		if (forcedChapterItem != null && time.isAfter(forcedChapterItem.getBegin().plus(targetSelectedTolerance)))
			forcedChapterItem = null;
	}
	/**
	 * Publishes every list it receives, even one equal to the previous.
	 */
	private void setChapterItems(List<ChapterItem> items) {
		chapterItems = items;
		chapterItemsChanges.onNext(items);
	}
	
	/**
	 * Compares by reference, so an equal but distinct ChapterItem from a refreshed list still
	 * triggers a notification.
	 */
	private void setCurrentChapterItem(ChapterItem current) {
		if (selectedItem == current) return;
		selectedItem = current;
		selectedItemChanges.onNext(current);
	}
	
	/**
	 * Needs config, pushEngineProxy and player injected. The transformer is registered under the
	 * timeline and chapters names before the chapters collection is fetched by that same name.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		pushEngineProxy.registerTransformer(new IPushCollectionTransformer<TimelineEntry, ChapterItem>() {
			@Override
			public IPushCollection<ChapterItem> transform(IPushCollection<TimelineEntry> collection) {
				return TransformableCollection.from(collection).where(isChapterEntry).select(chapterItemFromTimelineEntry);
			}}, config.timelineCollectionName, config.chaptersCollectionName, TimelineEntry.class, ChapterItem.class);
		player.setPlayerBehaviorSelector(this);
		chaptersCollection = pushEngineProxy.getCollection(config.chaptersCollectionName, ChapterItem.class);
		collectionSubscription = Observables.from(chaptersCollection).select(chapterItemsFromCollectionEvent).subscribe(new Observer<List<ChapterItem>>() {
			@Override
			public void onNext(List<ChapterItem> value) {
				setChapterItems(value);
			}});
	}
	
	/**
	 * Repeated calls do nothing; expects created to have set collectionSubscription.
	 */
	@Override
	public void dispose() {
		if (disposed) return;
		disposed = true;
		collectionSubscription.dispose();
		selectedItemChanges.dispose();
		chapterItemsChanges.dispose();
	}
	
	/**
	 * Stores the base behavior for this video and returns itself, so every player callback passes
	 * through this class; if the base selector yields null, the callbacks fall back to their
	 * defaults.
	 */
	@Override
	public IDivaPlayerBehavior<Instant> getBehavior(VideoData videoData) {
		baseBehavior = baseBehaviorSelector.getBehavior(videoData);
		return this;
	}

	@Override
	public boolean onCanPlay(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
		return (baseBehavior == null) ? true : baseBehavior.onCanPlay(player, timeResolver);
	}

	@Override
	public IObservable<List<ChapterItem>> onChapterItemChanges() {
		return chapterItemsChanges;
	}

	@Override
	public void onPlayerReady(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
		if (baseBehavior == null) return;
		baseBehavior.onPlayerReady(player, timeResolver);
	}

	@Override
	public void onPlayerResume(IDivaPlayerControl<Instant> player, DivaPlayerContext<Instant> lastDivaPlayerContext, PlayerStatus lastState, IDivaPlayerTimeResolver<Instant> timeResolver) {
		if (baseBehavior == null) return;
		baseBehavior.onPlayerResume(player, lastDivaPlayerContext, lastState, timeResolver);
	}

	@Override
	public void onPlayerSuspend(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
		if (baseBehavior == null) return;
		baseBehavior.onPlayerSuspend(player, timeResolver);
	}

	@Override
	public Instant onSeekCalled(IDivaPlayerControl<Instant> player, Instant position, IDivaPlayerTimeResolver<Instant> timeResolver) {
		// Without a base behavior the position passes through unchanged and a pending chapter
		// stays pending.
		if (baseBehavior == null) return position;
		forceChapterItemCheckOnSeek();
		return baseBehavior.onSeekCalled(player, position, timeResolver);
	}

	@Override
	public IObservable<ChapterItem> onSelectedChapterItemChanges() {
		return selectedItemChanges;
	}

	@Override
	public DivaPlayerContext<Instant> onUpdateTimes(IDivaPlayerControl<Instant> player,
			DivaPlayerContext<Instant> context,
			IDivaPlayerTimeResolver<Instant> timeResolver) {
		// With no base behavior the context is returned as is and no chapter selection happens.
		if (baseBehavior == null) return context;
		DivaPlayerContext<Instant> ctx = baseBehavior.onUpdateTimes(player, context, timeResolver);
		// Expiry is checked before selection so a forced chapter past its tolerance no longer
		// overrides the position.
		forceValidateChapterItemOnTime(ctx.getCurrentPosition());
		setCurrentChapterItem(computeCurrentTimeChapter(ctx.getCurrentPosition()));

		// Nothing to trim when the list is empty or no chapter was selected.
		if (chapterItems == null || chapterItems.size() < 1 || selectedItem == null) return ctx;
		if (config.trimmedChapters) {
			Instant startTime = ctx.getStartPosition();
			Instant currentTime = ctx.getCurrentPosition();
			Instant endTime = ctx.getEndPosition();
			// Example: begins 0s, 60s, 120s with the 60s chapter selected give start 60s and end
			// 120s; the first chapter keeps the context start and the last keeps the context end.
			int index = chapterItems.indexOf(selectedItem);
			if (index != 0)
				startTime = selectedItem.getBegin();
			if (index < (chapterItems.size() - 1))
				endTime = chapterItems.get(index + 1).getBegin();
			return new DivaPlayerContext<Instant>(startTime, currentTime, endTime);
		}
		return ctx;
	}

	@Override
	public void onVideoEnded(IDivaPlayerControl<Instant> player, IDivaPlayerTimeResolver<Instant> timeResolver) {
		if (baseBehavior == null) return;
		baseBehavior.onVideoEnded(player, timeResolver);
	}

	/**
	 * Ignores null and any request made while an earlier one is still pending. Otherwise it marks
	 * the chapter pending, announces it as selected at once, then seeks to its begin; it becomes
	 * forced when onSeekCalled next runs.
	 */
	@Override
	public void selectChapter(ChapterItem chapterItem) {
		if (chapterItem == null) return;
		if (forcingChapterItem != null) return;
		forceChapterItem(chapterItem);
		setCurrentChapterItem(chapterItem);
		player.seek(chapterItem.getBegin());
	}
}
