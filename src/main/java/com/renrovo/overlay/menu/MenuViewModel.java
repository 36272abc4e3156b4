/*
 * Shows the action items that match a filter as a list of menu entries, and keeps at most one of
 * them selected and running. The constructor maps the store's filtered actions into a push
 * collection through menuItemFromAction. Every collection event rebuilds the list and finds the
 * selected entry again by action name. Choosing a different entry cancels the old action, tracks
 * an overlay-close event and an overlay-open event, and runs the new action. Clicking the selected
 * entry again deselects it. dispose releases the collection, its subscription and the running
 * action.
 */
package com.renrovo.overlay.menu;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.interactive.ViewModel;
import com.renrovo.diva.pushengine.CollectionEvent;
import com.renrovo.diva.pushengine.IPushCollection;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.IDisposable;
import com.renrovo.diva.reactive.Observables;
import com.renrovo.diva.reactive.Observer;
import com.renrovo.diva.reactive.Predicate;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.List;

public class MenuViewModel extends ViewModel {

    private IActionItemStore actionStore;
    private IAnalyticsEventTracker eventTracker;
    private IActionMetadataRegistry metadatas;

    private List<MenuItem> items;
    private MenuItem selectedItem;
    private ActionItem executingAction;
    private IPushCollection<MenuItem> collection;

    private IDisposable subscription;
    private IDisposable actionSubscription;

    /**
     * Builds each entry from an action and attaches all registry metadata stored under the
     * action's name.
     */
    private Func<ActionItem, MenuItem> menuItemFromAction = new Func<ActionItem, MenuItem>() {
        public MenuItem invoke(ActionItem actionItem) {

            return new MenuItem(metadatas.getAll(actionItem.getName()), actionItem);
        }
    };

    public MenuViewModel(String actionsFilter, IActionItemStore actionStore, IAnalyticsEventTracker eventTracker, IActionMetadataRegistry metadataStore) {

        this.actionStore = actionStore;
        this.eventTracker = eventTracker;
        this.metadatas = metadataStore;

        collection = TransformableCollection.from(this.actionStore.getAll(actionsFilter)).select(menuItemFromAction);

        // Any event on the collection, whatever its kind, triggers a full rebuild of the list
        // rather than an incremental update.
        subscription = collection.subscribe(new Observer<CollectionEvent<MenuItem>>() {

            @Override
            public void onNext(CollectionEvent<MenuItem> item) {
                refreshItemsFromCollection();
            }
        });

        // Explicit first refresh, so items is set even if no collection event arrives;
        // doClickMenuItem reads items.
        refreshItemsFromCollection();
    }

    /**
     * Matches by action name rather than MenuItem.equals, so a freshly built entry for the same
     * name is recognised. A null old item matches nothing.
     */
    private Predicate<MenuItem> menuItemMatches(final MenuItem oldItem) {
        return new Predicate<MenuItem>() {
            public Boolean invoke(MenuItem value) {
                return value != null && oldItem != null && value.getAction().getName().equals(oldItem.getAction().getName());
            }
        };
    }

    /**
     * If the selected name has gone from the new list, selected is null, and setSelectedMenuItem
     * stops and cancels the running action.
     */
    private void refreshItemsFromCollection() {
        // After dispose the collection is null, so a late event does nothing.
        if(collection==null)
            return;

        List<MenuItem> newList = Iterables.monoFrom(collection).toList();
        MenuItem selected = Iterables.monoFrom(newList).where(menuItemMatches(selectedItem)).firstOrDefault();    // cerca l'eventuale elemento selezionato nella nuova lista

        // The list is published before the selection, so when SelectedMenuItem is raised
        // getMenuItems already holds the new entry.
        setMenuItems(newList);
        setSelectedMenuItem(selected);
    }

    private void setMenuItems(List<MenuItem> newList) {
        items = newList;
        raisePropertyChanged("MenuItems");
    }

    /**
     * There are two paths. With the same action name as the current selection, it only swaps in
     * the new entry object and notifies, and the action keeps running. Any other change stops the
     * old action and starts the new one.
     */
    private void setSelectedMenuItem(MenuItem selected)
    {
        // chiamato anche quando l'action item seleziona cambia uno stato
        if (selectedItem != null && selected != null && selectedItem.getAction().getName().equals(selected.getAction().getName())) {
            selectedItem = selected;
            raisePropertyChanged("SelectedMenuItem");
            return;
        }

        // l'elemento selezionato e' cambiato sostanzialmente
        stopSelectedAction();
        selectedItem = selected;
        // A null selection leaves executingAction null, so startSelectedAction only drops the old
        // state subscription and returns.
        executingAction = selectedItem != null ? selectedItem.getAction() : null;
        startSelectedAction();

        raisePropertyChanged("SelectedMenuItem");
    }


    /**
     * The previous state subscription is dropped first, so only one observer watches the running
     * action.
     */
    private void startSelectedAction() {
        if (actionSubscription != null) {
            actionSubscription.dispose();
            actionSubscription = null;
        }

        if (executingAction == null)
            return;

        eventTracker.trackEvent(new AnalyticsCoreEvents.AnalyticsDataOverlayOpen(executingAction.getTitle()));

        // Watches the action's state. A "Running" notice that arrives while isRunning() is false
        // is taken as the action having finished, and the selection is cleared through
        // setSelectedMenuItem(null).
        actionSubscription = Observables.from(executingAction).subscribe(new Observer<String>() {

            public void onNext(String state) {
                if (executingAction != null)
                    if (state.equals("Running") && !executingAction.isRunning())
                        setSelectedMenuItem(null);
            }
        });

        // The subscription is in place before run, so state changes made during run can reach the
        // observer.
        executingAction.run();
    }

    /**
     * Does nothing when no action is running. Otherwise it tracks the close event and detaches the
     * state observer before cancel, so a state change caused by cancelling is not handled as a
     * finished action.
     */
    private void stopSelectedAction() {
        if (executingAction == null)
            return;

        eventTracker.trackEvent(new AnalyticsCoreEvents.AnalyticsDataOverlayClose(executingAction.getTitle()));

        if (actionSubscription != null) {
            actionSubscription.dispose();
            actionSubscription = null;
        }

        executingAction.cancel();
    }

    /**
     * Compares by reference: clicking the entry object that is selected now deselects it, and
     * clicking any other entry selects it.
     */
    private void toggleSelectedMenuItem(MenuItem item) {
        if (selectedItem == item) {
            setSelectedMenuItem(null);
        } else {
            setSelectedMenuItem(item);
        }
    }

    // ------------------- Command -------------------

    public boolean canClickMenuItem(MenuItem item) {
        // Every entry is clickable.
        return true;
    }

    public List<MenuItem> getMenuItems() {
        return items;
    }

    public MenuItem getSelectedMenuItem() {
        return selectedItem;
    }

    public void doClickMenuItem(MenuItem menuItem) {
        // Items not in the current list are ignored. contains uses MenuItem.equals, which compares
        // by action.
        if (!items.contains(menuItem))
            return;
        toggleSelectedMenuItem(menuItem);
    }

    // ------------------- Dispose -------------------

    public void dispose() {
        // Nulls the collection first, so any later refresh returns early. It then ends the running
        // action and clears the list and the references.
        super.dispose();

        if (collection != null) { // push collection
            collection.dispose();
            collection = null;
        }

        if (subscription != null) {   // subscription alla push collection
            subscription.dispose();
            subscription = null;
        }

        stopSelectedAction();

        if (actionSubscription != null) // subscription all'azione in corso
        {
            actionSubscription.dispose();
            actionSubscription = null;
        }

        items.clear();  // lista items
        items = null;

        selectedItem = null;

        actionStore = null;
        collection = null;
    }
}
