/*
 * Turns overlay data for configured tracks into action items in the shared store, and creates one
 * menu overlay per configured section. init subscribes each section that has a non-empty trackId
 * to the data approver. Each true approval rebuilds that section's pipeline: it follows the
 * track's current overlay, takes the first PNG entry, reads the HAR that entry points to and turns
 * each HAR entry into a prefixed action item. Each new list, handled on the UI thread, replaces
 * the section's entry, and the store is synced to the union of all sections. initUI creates and
 * shows one overlay per section, using the factory bound in PROVIDES.
 */
package com.renrovo.overlay.menu;

import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.overlay.html.IHtmlCommandInterpreter;
import com.renrovo.overlays.data.Har;
import com.renrovo.overlays.data.OverlayEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleMenu implements IModule {

	/**
	 * Base overlay name; initUI appends the section index, so the first section gets
	 * overlaymenu.0.
	 */
	final private static String overlay_name = "overlaymenu";
	@IInjector.Inject
	private IOverlayDataManager overlayDataManager;
	@IInjector.Inject
	private IActionItemStore store;
	@IInjector.Inject
    private IDataApprover dataApprover;
	@IInjector.Inject
	private IOverlayManager manager;
    @IInjector.Inject
	private IHtmlCommandInterpreter commandInterpreter;
    @IInjector.Inject
    private ModuleMenuConfig config;
	
	/**
	 * Action items this module last put into the store, used to find removals on the next update
	 * and on dispose.
	 */
	private List<ActionItem> localActionItems = new ArrayList<ActionItem>();
	
	private Predicate<Boolean> isTrue = new Predicate<Boolean>(){
		@Override
		public Boolean invoke(Boolean input) {
			return input;
		}
	};
	
	/**
	 * Returns true for a false input; given to takeUntil, it ends the approval subscription on a
	 * false value.
	 */
	private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>(){
		@Override
		public Boolean invoke(Boolean input) {
			return !input;
		}
	};
	
	/**
	 * Every approval subscription plus the current pipeline of each section; dispose ends all of
	 * them.
	 */
	private List<IDisposable> subscriptions = new ArrayList<IDisposable>();
	
	/**
	 * Latest action list per section. LinkedHashMap keeps insertion order, so the combined list
	 * follows the order in which sections first produced data.
	 */
	private Map<ModuleMenuConfig.MenuSection, List<ActionItem>> sectionActionItems = new LinkedHashMap<ModuleMenuConfig.MenuSection, List<ActionItem>>();
	
	@IInjector.InjectCompleted 
  	protected void created() {
  	}
	
	/**
	 * Binds the menu overlay factory as a singleton, so the overlay manager can build the overlays
	 * that initUI asks for.
	 */
	@IInjector.Provides
	static public void PROVIDES(IInjector injector) {
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayMenuFactory.class).asSingleton();
	}
	
	/**
	 * Gets the HAR entry's actions from the command interpreter. The result is named prefix plus
	 * title and titled with the bare title: prefix "menu." and title "Home" give the name
	 * "menu.Home".
	 */
	private Func<Har.HarEntry, ActionItem> actionItemFromHarEntry (final String actionPrefix){
		return new Func<Har.HarEntry, ActionItem> (){

			@Override
			public ActionItem invoke(Har.HarEntry input) {

				ActionItem res = commandInterpreter.getCommandActions("", input.action, true);
				res.setName(actionPrefix + input.Title);
				res.setTitle(input.Title);
				
				return res;
			}
			
		};
    }
	
	private Func<Har, List<ActionItem>> actionItemsFromHar (final String actionPrefix) {
		
		return new Func<Har, List<ActionItem>>(){

			@Override
			public List<ActionItem> invoke(Har input) {
				// Converts each HAR entry, in order, into an action item with the given prefix.
				return Iterables.monoFrom(input.HarEntries).select(actionItemFromHarEntry(actionPrefix)).toList();
			}
            
		};
    }
	
	/**
	 * A linear scan that keeps looping after a match, so the result is true if any item has the
	 * name.
	 */
	private boolean containsActionWithName(List<ActionItem> actions, String name){
		boolean res = false;
		
		for (ActionItem actionItem : actions) {
            if (actionItem.getName().equals(name))
            	res = true;
        }
		
		return res;
	}
	
	/**
	 * Returns the previously stored items whose names no longer appear in newActions. The match is
	 * by name only, so an item that keeps its name is never removed here.
	 */
	private List<ActionItem> getRemovedItems(List<ActionItem> newActions){
		
    	List<ActionItem> actionToRemove = new ArrayList<ActionItem>();
    	
    	for (ActionItem oldItem : localActionItems) {
            if (!containsActionWithName(newActions, oldItem.getName()))
            	actionToRemove.add(oldItem);
        }
		
		return actionToRemove;
	}
	
    private void initializeMenuSection(final ModuleMenuConfig.MenuSection section) {
        // Sections without a track id get no data subscription, although initUI still creates
        // their overlay.
        if(section.trackId.equals(""))
            return;

        // One-element array so the anonymous observer can replace the pipeline subscription it
        // built on the previous approval.
        final IDisposable[] sectionSubscription = new IDisposable[1];
        subscriptions.add(Observables.from(dataApprover)
                .takeUntil(untilIsFalse)
                .where(isTrue)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean item) {
                        // Each new approval disposes this section's previous pipeline and drops it
                        // from subscriptions, so one pipeline per section stays live.
                        if (sectionSubscription[0] != null) {
                            sectionSubscription[0].dispose();
                            subscriptions.remove(sectionSubscription[0]);
                        }
                        // Keeps only non-null overlay entries and takes the first PNG entry, or an
                        // empty one when there are none, to look up the HAR. distinctUntilChanged
                        // skips a list equal to the last one.
                        sectionSubscription[0]=Observables.from(overlayDataManager.currentOverlayForTrackId(section.trackId))
                                .select(overlayDataManager.getOverlayEntryFromOverlayDataSelector())
                                .where(new Predicate<OverlayEntry>() {
                                    @Override
                                    public Boolean invoke(OverlayEntry oe) {
                                        return oe != null;
                                    }
                                })
                                .select(new Func<OverlayEntry, OverlayEntry.PngEntry>() {
                                    @Override
                                    public OverlayEntry.PngEntry invoke(OverlayEntry input) {
                                        if(input.PngEntries.size() > 0){
                                            return input.PngEntries.get(0);
                                        }
                                        else {
                                            return new OverlayEntry.PngEntry();
                                        }
                                    }
                                })
                                .select(overlayDataManager.getHarFromPngEntrySelector())
                                .select(actionItemsFromHar(section.menuActionsPrefix))
                                .distinctUntilChanged()
                                .observeOn(UiThreadScheduler.instance)
                                .subscribe(new Observer<List<ActionItem>>() {
                                    @Override
                                    public void onNext(List<ActionItem> newActionItems) {
                                        // Runs on the UI thread. It replaces this section's list
                                        // and passes the concatenation of all sections to
                                        // updateActionItems, so items from other sections are not
                                        // removed.
                                        sectionActionItems.put(section, newActionItems);
                                        List<ActionItem> allActionItems = new ArrayList<ActionItem>();
                                        for (List<ActionItem> items : sectionActionItems.values())
                                            allActionItems.addAll(items);
                                        updateActionItems(allActionItems);
                                    }
                                });
                        // Tracked so that dispose ends it.
                        subscriptions.add(sectionSubscription[0]);
                    }
                }));

    }



    /**
     * Removes the items whose names have vanished, puts every new item, then records the new list.
     * For example, old [a, b] and new [b, c] remove a and put b and c.
     */
    private void updateActionItems(List<ActionItem> newActionItems) {
		
		List<ActionItem> actionToRemove = getRemovedItems(newActionItems);
		
		for (ActionItem item : actionToRemove)
			store.remove(item.getName());
		
		for (ActionItem item : newActionItems) {
            store.put(item);
        }
		
		localActionItems.clear();
		localActionItems.addAll(newActionItems);
	}

	@Override
	public void dispose() {
		// Ends every subscription before removing this module's items from the store, so no late
		// update puts them back.
		for (IDisposable subscription : subscriptions)
			subscription.dispose();
		subscriptions.clear();
		sectionActionItems.clear();
		
		for (ActionItem ai : localActionItems)
			store.remove(ai.getName());
		localActionItems.clear();
		
	}

	@Override
	public void init() {
        // Each section gets its own independent approval subscription.
        if(config.menuSections.size() >= 1) {
            for (ModuleMenuConfig.MenuSection ms : config.menuSections)
                initializeMenuSection(ms);
        }
	}

	@Override
	public void initUI() {
        // Names follow each section's index in config.menuSections. Each overlay is created and
        // shown in its own begin-commit batch.
        for (int i = 0; i < config.menuSections.size(); i++) {
            String overlayName = overlay_name + "." + i;
            ModuleMenuConfig.MenuSection ms = config.menuSections.get(i);
            // actionItemsPattern reaches MenuViewModel as its store filter through
            // OverlayMenuFactory, and menuLayout becomes the layout id.
            manager
                    .begin()
                    .create(overlayName,
                            new OverlayMenuConfig(
                                    ms.overlayLocation, ms.overlayAnimation,
                                    ms.actionItemsPattern, ms.menuLayout))
                    .show(overlayName)
                    .commit();
        }
		
	}

}
