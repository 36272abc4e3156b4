/*
 * Supplies list rows by inflating a bound view for each item through an IViewBinder and caching
 * those views by position. getView first checks the cache. Otherwise it picks a layout, either the
 * fixed template or one the selector chooses from the position and item, inflates it with the item
 * as data context, and records it through insertView. The cache keeps at most cacheSize views,
 * ordered from most recently inserted, and drops the oldest. setItemsSource unbinds every cached
 * view of the old list before swapping in the new one, which is sorted into a copy when a sorter
 * is set, and then notifies the list.
 */
package com.renrovo.diva.interactive;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrovo.diva.binding.interfaces.IBindableView;
import com.renrovo.diva.binding.interfaces.IBindingAssociation;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.reactive.Func;
import com.renrovo.diva.reactive.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindableListAdapter extends BaseAdapter {

    /**
     * Cap on cached row views when no size is given.
     */
    private static final int defaultCacheSize = 64;
    private final int cacheSize;
    /**
     * Row views keyed by list position; a position keeps the same view until it is evicted or the
     * source is replaced.
     */
    private final SparseArray<View> itemViews;
    /**
     * Positions from most to least recently inserted; the last entry is the next to be evicted.
     */
    private final ArrayList<Integer> itemViewsPriorityIndex;

    private Context context;
    private IViewBinder viewBinder;
    private Comparator<Object> itemSorter;
    private List<? extends Object> itemsSource;
    private int itemTemplate;
    private Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector;

    public BindableListAdapter(Context context) {
        this(context, null, defaultCacheSize);
    }

    public BindableListAdapter(Context context, IViewBinder viewBinder) {
        this(context, viewBinder, defaultCacheSize);
    }

    public BindableListAdapter(Context context, IViewBinder viewBinder, int cacheSize) {
        this.cacheSize = cacheSize;
        itemViews = new SparseArray<View>();
        itemViewsPriorityIndex = new ArrayList<Integer>();

        this.context = context;

        // Falls back to the binder of a context that implements IBindableView when none is passed.
        if (viewBinder == null && context instanceof IBindableView) {
            viewBinder = ((IBindableView) context).getViewBinder();
        }

        this.viewBinder = viewBinder;
    }

    private void bindViewTo(View view, Object dataContext) {
        List<IBindingAssociation> bindings = viewBinder.getBindingsForViewAndChildren(view);

        if (bindings == null || bindings.size() < 1) {
            return;
        }

        for (IBindingAssociation binding : bindings) {
            binding.setDataContext(dataContext);
        }
    }

    private View createView(int position, Object dataContext) {
        int itemTemplate = itemTemplateForObject(position, dataContext);
        return viewBinder.inflate(context, dataContext, itemTemplate, null);
    }

    private View findView(int position) {
        return itemViews.get(position);
    }

    private void insertView(int position, View view) {
        itemViews.put(position, view);
        // The Integer cast selects remove(Object), which removes the value, rather than
        // remove(int), which would remove by index.
        itemViewsPriorityIndex.remove((Integer) position);
        itemViewsPriorityIndex.add(0, position);

        // Example with cacheSize 2: inserting 0, 1, 2 leaves the index [2, 1, 0], so 0 is dropped
        // from both the index and the view map.
        while (itemViewsPriorityIndex.size() > cacheSize) {
            int toRemove = itemViewsPriorityIndex.remove(itemViewsPriorityIndex.size() - 1);
            itemViews.remove(toRemove);
        }
    }

    private int itemTemplateForObject(int position, Object obj) {
        if (itemTemplateSelector != null) {
            // The selector receives the position paired with the item and returns the layout id;
            // when no selector is set, every row uses itemTemplate.
            return itemTemplateSelector.invoke(new Tuple.Pair<Integer, Object>(position, obj));
        }
        return itemTemplate;
    }

    private void removeAllViews() {

        if (itemsSource == null) {
            return;
        }

        // Walks positions of the current source, so it must run before the source is replaced.
        for (int i = 0; i < itemsSource.size(); i++) {
            removeView(i);
        }
    }

    private void removeView(int position) {
        // The view is fetched before removal so its bindings can still be cleared afterwards.
        View viewToUnbind = itemViews.get(position);
        itemViews.remove(position);
        itemViewsPriorityIndex.remove((Integer)position);
        if (viewToUnbind != null) {
            unbindView(viewToUnbind);
        }
    }

    private List<? extends Object> sortedList(List<? extends Object> source) {
        if (itemSorter == null || source == null) {
            return source;
        }

        // Sorts a copy so the caller's list keeps its order; getItem and getView then index into
        // this sorted copy.
        List<Object> toReturn = new ArrayList<Object>(source);
        Collections.sort(toReturn, itemSorter);
        return toReturn;
    }

    private void unbindView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public int getCount() {
        return itemsSource == null ? 0 : itemsSource.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsSource == null ? null : itemsSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the source is re-sorted or replaced.
        return position;
    }

    public Comparator<Object> getItemSorter() {
        return itemSorter;
    }

    public int getItemTemplate() {
        return itemTemplate;
    }

    public Func<Tuple.Pair<Integer, Object>, Integer> getItemTemplateSelector() {
        return itemTemplateSelector;
    }

    public List<? extends Object> getItemsSource() {
        return itemsSource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // a dataSource must be present
        if (itemsSource == null) {
            // With no source there are no rows, matching getCount returning 0.
            return null;
        }

        // see if a view is cached and return it
        View cachedView = findView(position);

        // A cached view is returned as is, without rebinding; convertView is not used, so rows are
        // not recycled across positions.
        if (cachedView != null) {
            return cachedView;
        }

        // no cached view is present, start creating new view
        Object dataContext = itemsSource.get(position);
        View createdView = createView(position, dataContext);

        insertView(position, createdView);
        return createdView;
    }

    public void setItemSorter(Comparator<Object> itemSorter) {
        this.itemSorter = itemSorter;
    }

    public void setItemTemplate(int itemTemplate) {
        this.itemTemplate = itemTemplate;
    }

    public void setItemTemplateSelector(Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector) {
        this.itemTemplateSelector = itemTemplateSelector;
    }

    public void setItemsSource(List<? extends Object> itemsSource) {
        // Old views are unbound against the old list before the new one replaces it and the list
        // view reloads.
        removeAllViews();
        this.itemsSource = sortedList(itemsSource);
        this.notifyDataSetChanged();
    }

}
