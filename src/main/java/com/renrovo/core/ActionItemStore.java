/*
 * Holds action items keyed by name and publishes their changes as a push collection. put and
 * remove edit an insertion-ordered map under itemsLock, then emit add, update or remove events on
 * collectionChanges outside the lock. itemsCollection joins a snapshot of the map with those
 * events, and getAll filters it by a regex on names. created, run after injection, builds all of
 * this state, so no other method works before it.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.ISubject;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.diva.reactive.Subject;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ActionItemStore implements IActionItemStore, IDisposable {

	private Object itemsLock;
	private Map<String, ActionItem> items;
	private ISubject<CollectionEvent<ActionItem>> collectionChanges;
	private IPushCollection<ActionItem> itemsCollection;

	//create an iterator to the items collection in a synchronized way
	private Iterable<ActionItem> synchronizedIterator = new Iterable<ActionItem>() {
		@Override
		public Iterator<ActionItem> iterator() {			
			synchronized (itemsLock) {
				// Copying the values under the lock gives each caller a snapshot, so iterating
				// never races with put or remove.
				return new ArrayList<ActionItem>(items.values()).iterator();
			}			
		}
	};

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;

	private Pattern createPattern(String regex) {
		Pattern output;

		output = Pattern.compile(regex);

		return output;
	}
	
	static private Predicate<ActionItem> actionItemMatchesPatternName(final Pattern pattern) {
		return new Predicate<ActionItem>() {
			@Override
			public Boolean invoke(ActionItem item) {
				boolean output;
				
				// The name must match the whole pattern, e.g. "play.*" matches "playVideo" but
				// "play" does not, and null items never match.
				output = (item != null && pattern.matcher(item.getName()).matches());
				
				return (output);
			}
		};
	}

	
	
	@IInjector.InjectCompleted
	protected void created() {
		itemsLock = new Object();
		items = new LinkedHashMap<String, ActionItem>();
		collectionChanges = new Subject<CollectionEvent<ActionItem>>();
		itemsCollection = TransformableCollection.<ActionItem>from(synchronizedIterator, collectionChanges);
	}

	@Override
	public void dispose() {
		items.clear();
		collectionChanges.dispose();
		itemsCollection.dispose();
	}

	@Override
	public void execute(String id) {
		ActionItem item;

		synchronized (itemsLock) {
			item = items.get(id);
		}

		if (item == null)
			return;

		// run happens outside the lock, and an unknown id does nothing.
		item.run();
	}

	@Override
	public ActionItem get(String id) {
		ActionItem output;

		synchronized (itemsLock) {
			output = items.get(id);
		}

		return output;
	}

	@Override
	public IPushCollection<ActionItem> getAll(String pattern) {
		IPushCollection<ActionItem> output;
		Pattern internalPattern;
		
		// Pattern.compile throws PatternSyntaxException on an invalid regex, before any collection
		// is built.
		internalPattern = createPattern(pattern);
		output = TransformableCollection.<ActionItem>from(itemsCollection).where(actionItemMatchesPatternName(internalPattern));
				
		return output;
	}

	@Override
	public void put(ActionItem item) {
		ActionItem oldItem;
		String name;

		name = item.getName();

		synchronized (itemsLock) {
			// Removing before putting moves a replaced name to the end of the order: with a, b, c,
			// putting a new b gives a, c, b.
			oldItem = items.remove(name);
			items.put(name, item);
		}

		// A replacement emits update with the old and new items rather than add.
		if (oldItem == null)
			collectionChanges.onNext(CollectionEvent.add(item));
		else
			collectionChanges.onNext(CollectionEvent.update(oldItem, item));
	}

	@Override
	public ActionItem remove(String id) {
		ActionItem output;
		
		synchronized (itemsLock) {
			output = items.remove(id);			
		}

		if (output != null)
			collectionChanges.onNext(CollectionEvent.<ActionItem>remove(output));
		
		return output;
	}
}
