/*
 * Turns a flat object list into list rows. Each row is a vertical block holding a category header
 * and that category's items, laid out in horizontal rows of a set count. setItemsSource runs on
 * the UI thread scheduler and splits the list into categories using the header/item class map, so
 * setHeadersAndItems must be called first. getView builds each block once and keeps it in a cache
 * keyed by position, evicting the least recently inserted when over the cache size. Item views
 * report clicks and long clicks to the registered receivers, passing the bound object found
 * through objectsForViews.
 */
package com.renrovo.interactive;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.ui.BindableExtendedGridViewItem;
import com.renrovo.ui.BindableLinearLayout;
import com.renrovo.ui.BindableListItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BindableExtendedGridAdapter extends BaseAdapter implements
        OnClickListener, OnLongClickListener, OnTouchListener {

    /**
     * The number of blocks insertView keeps unless setCacheSize changes it.
     */
    private static final int defaultCacheSize = 10;

    //relation between headers and items
    private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems;

    /**
     * Maps each category object to its items, in the order the categories appear in the source. A
     * category with no items may have no entry.
     */
    private LinkedHashMap<Object,ArrayList<Object>> categoryAndItemsHashmap;
    /**
     * Categories in source order; an index here is the adapter position.
     */
    private ArrayList<Object> categoryList;


    /**
     * IBindable list views management
     */
    private int mCacheSize;
    /**
     * Cached block for each position; together with itemViewsPriorityIndex it forms the cache.
     */
    private final SparseArray<BindableLinearLayout> itemViews;
    /**
     * Positions from most to least recently inserted; eviction takes from the tail.
     */
    private final ArrayList<Integer> itemViewsPriorityIndex;

    //end IBindable list views management


    // keep the objects of the horizontal grid
    private List<? extends Object> mItemsSource;
    private Context context;
    private int mGridTemplate;
    int mVerticalSpacing;
    int mHorizontalSpacing;
    private IViewBinder viewBinder;
    /**
     * Maps each item view created for a block to its bound object, for click lookups. Entries
     * leave when their block leaves the cache.
     */
    private HashMap<BindableListItemView,Object> objectsForViews;

    /**
     * Notified in registration order; registering the same receiver twice makes it receive each
     * event twice.
     */
    private ArrayList<IBindableGridViewItemReceiver> itemReceivers;


    public BindableExtendedGridAdapter(Context context) {
        this(context, null, defaultCacheSize);
    }

    public BindableExtendedGridAdapter(Context context, IViewBinder iViewBinder) {
        this(context, iViewBinder,defaultCacheSize);
    }

    public BindableExtendedGridAdapter(
            Context context, IViewBinder iViewBinder, int cacheSize) {

        mCacheSize = cacheSize;
        itemViews = new SparseArray<BindableLinearLayout>();
        objectsForViews = new HashMap<BindableListItemView, Object>();
        itemViewsPriorityIndex = new ArrayList<Integer>();

        this.context = context;

        itemReceivers = new ArrayList<IBindableGridViewItemReceiver>();

        // With no binder given, a context that is an IBindableView supplies one; otherwise
        // viewBinder stays null and is handed as is to every item view.
        if (iViewBinder==null && context instanceof IBindableView) {
            iViewBinder=((IBindableView)context).getViewBinder();
        }
        this.viewBinder=iViewBinder;

    }

    /**
     * Example: for [C1, a, b, C2, c, x], where C1 and C2 are header classes, a, b and c are item
     * classes and x is neither, the categories are [C1, C2] with C1→[a, b] and C2→[c], and x is
     * dropped. Items before the first header are collected but then discarded, because the first
     * header replaces itemsList.
     */
    private void expandListIntoInternalStructures(List<? extends Object> itemsSource){
        //we should scroll the current list in order to find categories from the main list

        //set data structure for Category and related Items
        categoryList = new ArrayList<Object>();
        categoryAndItemsHashmap = new LinkedHashMap<Object,ArrayList<Object>>();

        ArrayList<Object> itemsList = new ArrayList<Object>();
        Object category = null;

        boolean categoryMode = false;
        for(Object item : itemsSource){

            boolean isCategory = ifPresentAsCategory(item.getClass());

            if(isCategory){
                // Stores the finished previous category. One with no items is not stored, so
                // getItem pairs it with null.
                if (categoryMode && itemsList.size()>0) {
                    categoryAndItemsHashmap.put(category,itemsList);
                }

                itemsList = new ArrayList<Object>();
                category = item;
                categoryList.add(category);
                categoryMode = true;
            }else{
                if(ifPresentAsItem(item.getClass()))
                    itemsList.add(item);
            }
        }

        // The last category is stored even when its item list is empty.
        if (category!=null) {
            categoryAndItemsHashmap.put(category,itemsList);
        }

    }

    /**
     * Each row is a horizontal LinearLayout that spans the block's width.
     */
    private LinearLayout newRow(Context ctx){

        LinearLayout rowContainer = new LinearLayout(ctx);
        LinearLayout.LayoutParams parent_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parent_params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        rowContainer.setLayoutParams(parent_params);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        return rowContainer;
    }

    private void explodeCategorizedGridView(LinearLayout linearLayoutView, Pair<Object, ArrayList<Object>> object) {
        AbsListView.LayoutParams layout = new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AbsListView.LayoutParams fill_parent_params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        BindableListItemView categoryView = null;
        // The header view is added only when the category's class is registered. It gets no click
        // listeners and no objectsForViews entry, so clicks on it are not reported.
        BindableExtendedGridViewItem headerItem = getItemForObject(object.first.getClass());
        if (headerItem != null) {
            categoryView = new BindableListItemView(context,viewBinder,headerItem.getItemTemplate(),object.first);
            linearLayoutView.addView(categoryView,fill_parent_params);
        }

        // A category without items shows only its header and one empty row.
        List<? extends Object> objects = object.second != null ? object.second : new ArrayList<Object>();

        int counter = 0;
        int itemsNumberInARow = 0;
        LinearLayout currentContainer = null;
        List<View> currentItems = new ArrayList<View>();

        for (Object obj:objects) {

            BindableExtendedGridViewItem htmpItem = null;
            htmpItem = getItemForObject(obj.getClass());
            // Each item overwrites this count, so the row length used below comes from the block's
            // last item class.
            itemsNumberInARow = htmpItem.getItemNumberInARow();

            View listItemView = new BindableListItemView(context,viewBinder,htmpItem.getItemTemplate(),obj);
            listItemView.setOnClickListener(this);
            listItemView.setOnLongClickListener(this);
            currentItems.add(listItemView);
            objectsForViews.put((BindableListItemView) listItemView,obj);

        }

        // Example: 7 items at 3 per row give rows of 3, 3 and 1; with 6 items the last row added
        // is empty, because a fresh row starts after each full one.
        currentContainer = newRow(context);
        for (View v:currentItems) {
            currentContainer.addView(v,layout);
            counter++;
            if (counter == itemsNumberInARow) {
                counter = 0;
                linearLayoutView.addView(currentContainer);
                currentContainer = newRow(context);
            }
        }

        // The trailing row is always added, full or not.
        linearLayoutView.addView(currentContainer, fill_parent_params);
    }

    /**
     * Lays out every object of the source like a category's items, with no header and no filtering
     * by class, so each object's class must be registered for getItemForObject to find it.
     */
    private void explodeUncategorizedGridView(LinearLayout linearLayoutView, List<? extends Object> objects){

        AbsListView.LayoutParams layout = new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        AbsListView.LayoutParams fill_parent_params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int counter = 0;
        int itemsNumberInARow = 0;
        LinearLayout currentContainer = null;
        List<View> currentItems = new ArrayList<View>();
        for (Object obj:objects) {

            BindableExtendedGridViewItem htmpItem = getItemForObject(obj.getClass());

            itemsNumberInARow = htmpItem.getItemNumberInARow();

            View listItemView = new BindableListItemView(context,viewBinder,htmpItem.getItemTemplate(),obj);
            listItemView.setOnClickListener(this);
            listItemView.setOnLongClickListener(this);
            currentItems.add(listItemView);
            objectsForViews.put((BindableListItemView) listItemView,obj);
        }

        currentContainer = newRow(context);
        for (View v:currentItems) {
            currentContainer.addView(v,layout);
            counter++;
            if (counter == itemsNumberInARow) {
                counter = 0;
                linearLayoutView.addView(currentContainer);
                currentContainer = newRow(context);
            }
        }

        linearLayoutView.addView(currentContainer,fill_parent_params);

    }

    private BindableLinearLayout findView(int position) {
        return itemViews.get(position);
    }

    /**
     * Compares exact classes against the map's keys, the header classes, so a subclass of a header
     * class is not taken as a category.
     */
    private boolean ifPresentAsCategory(Class objClass){
        boolean alreadyPresent = false;
        if(!getHeadersAndItems().isEmpty()){

            ArrayList<BindableExtendedGridViewItem> keys = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().keySet());
            for(BindableExtendedGridViewItem key : keys) {
                boolean isObjectOfclass =key.getItemClass().equals(objClass);
                if (isObjectOfclass)
                    return true;
            }
        }
        return alreadyPresent;
    }

    /**
     * The same exact-class test against the map's values, the item classes.
     */
    private boolean ifPresentAsItem(Class objClass){
        boolean alreadyPresent = false;
        if(!getHeadersAndItems().isEmpty()){

            ArrayList<BindableExtendedGridViewItem> values = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().values());
            for(BindableExtendedGridViewItem value : values) {
                boolean isObjectOfClass =value.getItemClass().equals(objClass);
                if (isObjectOfClass)
                    return true;
            }
        }
        return alreadyPresent;
    }

    /**
     * Example with a cache size of 2: inserting 0, 1 and then 2 leaves the index at [2, 1] and
     * evicts block 0 together with its item views' entries in objectsForViews. Inserting a
     * position again moves it to the front instead of duplicating it.
     */
    private void insertView(int position, BindableLinearLayout view) {
        itemViews.put(position, view);
        // The Integer cast makes this remove the value, not the element at that index.
        itemViewsPriorityIndex.remove((Integer)position);
        itemViewsPriorityIndex.add(0, (Integer)position);
        // A loop, so a size lowered through setCacheSize is trimmed down in full at the next
        // insert.
        while(itemViewsPriorityIndex.size()>mCacheSize) {
            //remove  the last element
            int lpo = itemViewsPriorityIndex.remove(itemViewsPriorityIndex.size()-1);
            removeObjectsForViews(itemViews.get(lpo));
            itemViews.remove(lpo);

        }
    }

    private void notifyReceivers(Object item,IBindableGridViewItemReceiver.EVENT_TYPE ev_type){
        Log.v("RENROVO","BindableExtendedGridAdapter notifyReceivers ev_type = "+ev_type);
        // Each receiver gets the item bound to the view, or null for a view missing from
        // objectsForViews, such as a header.
        for(IBindableGridViewItemReceiver receiver:itemReceivers){
            receiver.receiveObject(item, ev_type);

        }
    }

    /**
     * Negative positions are ignored. For a position with no cached block, the index entry is
     * still cleared and nothing is unbound.
     */
    private void removeView(int position) {
        if (position>=0) {
            BindableLinearLayout view = itemViews.get(position);
            itemViews.remove(position);
            itemViewsPriorityIndex.remove((Integer)position);
            removeObjectsForViews(view);
            if (view!=null)
                view.unbind();
        }
    }

    /**
     * Forgets the item views of a block that leaves the cache, so they and their items can be
     * freed. Item views sit in the block's rows.
     */
    private void removeObjectsForViews(View block) {
        Iterator<BindableListItemView> views = objectsForViews.keySet().iterator();
        while (views.hasNext()) {
            // Goes two levels up from each item view and compares against the block by reference;
            // a null block removes nothing.
            View row = (View) views.next().getParent();
            if (block != null && row != null && row.getParent() == block)
                views.remove();
        }
    }

    private void removeViews(List<Integer> positions) {
        if(positions!=null){
            Log.i("RENROVO","BindableExtendedGridAdapter.removeViews positions size = "+positions.size());
            for(Integer position:positions){
                removeView(position);
            }

        }

    }

    /**
     * Rebinds each cached block at a category position to the category pair now at that position,
     * without rebuilding its rows. With no categories it does nothing.
     */
    private void updateViews() {

        if(categoryList==null || categoryList.size()==0)
            return;
        for (int i=0; i<categoryList.size(); i++) {
            BindableLinearLayout view = this.itemViews.get(i);
            if (view!=null) {
                view.bindTo(getItem(i));
            }
        }
    }

    public void deregisterBindableGridViewItemReceiver(
            IBindableGridViewItemReceiver receiver) {
        if(receiver!=null){
            if(itemReceivers.contains(receiver)){
                itemReceivers.remove(receiver);
            }
        }
    }

    /**
     * Returns null for any view that is not an item view of a cached block, for example a header
     * or an item of an evicted block.
     */
    public Object findItemForView(View view){

        if(objectsForViews.containsKey(view)){
            return objectsForViews.get(view);
        }else{
            return null;
        }

    }

    @Override
    public int getCount() {
        try{
            // Categorized data gives one row per category. Otherwise a non-null source counts as a
            // single block holding all items, and no source gives 0.
            if (categoryList!=null && categoryList.size()!=0) {
                return categoryList.size();
            }
            return (mItemsSource == null ? 0 : 1 );
        }catch(Exception e){
            Log.e("RENROVO","BindableExtendedGridAdapter.getCount() exception = "+e.getMessage());
            return 0;
        }
    }

    public int getGridTemplate() {
        return mGridTemplate;
    }

    public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
        return mHeadersAndItems;
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    @Override
    public Pair<Object, ArrayList<Object>> getItem(int arg0) {
        if(categoryList==null || categoryList.isEmpty()){
            return null;
        }
        Object category = categoryList.get(arg0);
        return new Pair<Object, ArrayList<Object>>(category, categoryAndItemsHashmap.get(category));
    }

    /**
     * Header classes are searched before item classes, so a class registered as both resolves to
     * its header entry.
     */
    public BindableExtendedGridViewItem getItemForObject(Class objClass) {
        if(!getHeadersAndItems().isEmpty()){

            ArrayList<BindableExtendedGridViewItem> keys = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().keySet());
            for(BindableExtendedGridViewItem key : keys) {
                boolean isObjectOfclass =key.getItemClass().equals(objClass);
                if (isObjectOfclass)
                    return key;
            }

            ArrayList<BindableExtendedGridViewItem> values = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().values());
            for(BindableExtendedGridViewItem value : values) {
                boolean isObjectOfClass =value.getItemClass().equals(objClass);
                if (isObjectOfClass)
                    return value;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public List<? extends Object> getItemsSource() {
        return mItemsSource;
    }



    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }



    /**
     * Returns the cached row layout for the position, building and caching it if missing.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A cached block is returned as is, and convertView is never reused, so a block keeps its
        // views while it stays cached.
        BindableLinearLayout view = findView(position);

        if (view == null) {

            try {
                view =  new BindableLinearLayout(context);

                view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                view.setOrientation(LinearLayout.VERTICAL);

                // Blocks are laid out without headers when the source held no object of a header
                // class.
                if (categoryList==null || (categoryList!=null && categoryList.size()==0 && mItemsSource!=null))
                    explodeUncategorizedGridView(view,mItemsSource);
                else
                    explodeCategorizedGridView(view, getItem(position));


                // A block is cached only after it is fully built. If building throws, the partly
                // built view is still returned but not cached, so the next call builds it again.
                insertView(position, view);

            }
            catch(Exception e){
                Log.e("RENROVO","BindableExtendedGridAdapter.getView() exception exploding views = "+e.getMessage());

            }

            if (view==null) {
                Log.e("RENROVO","BindableExtendedGridAdapter.getView() returns null");
            }


        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Log.d("RENROVO", "BindableExtendedGridAdapter onClick");
        notifyReceivers(findItemForView(v), IBindableGridViewItemReceiver.EVENT_TYPE.CLICK);
    }

    @Override
    public boolean onLongClick(View v) {
        Log.d("RENROVO", "BindableExtendedGridAdapter onLongClick");
        notifyReceivers(findItemForView(v), IBindableGridViewItemReceiver.EVENT_TYPE.LONGCLICK);
        // Returning false leaves the long click unconsumed, so the view may also deliver a click
        // afterwards.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("RENROVO", "BindableExtendedGridAdapter onTouch");
        return false;
    }

    public void registerBindableGridViewItemReceiver(
            IBindableGridViewItemReceiver receiver) {
        if(receiver!=null){
            itemReceivers.add(receiver);
        }
    }

    /**
     * Takes effect at the next insertView, which trims the cache to the new size.
     */
    public void setCacheSize(int mCacheSize) {
        this.mCacheSize = mCacheSize;
    }

    public void setGridTemplate(int mGridTemplate) {
        this.mGridTemplate = mGridTemplate;
    }

    public void setHeadersAndItems(
            Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems) {
        this.mHeadersAndItems = mHeadersAndItems;
    }

    public void setHorizontalSpacing(int mHorizontalSpacing) {
        this.mHorizontalSpacing = mHorizontalSpacing;
    }

    /**
     * The work is posted to the UI thread scheduler, so the old data may still be in place when
     * this returns.
     */
    public void setItemsSource(final List<? extends Object> new_list_of_objects) {

        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                // A null list clears the data so getCount returns 0. Cached blocks are dropped
                // and unbound.
                if(new_list_of_objects==null){

                    // Always takes keyAt(0), because each removeView shrinks the array and shifts
                    // its indexes.
                    while(itemViews.size()>0)
                        removeView(itemViews.keyAt(0));

                    mItemsSource = null;

                    categoryList = null;
                    categoryAndItemsHashmap=null;

                }else{
                    // Every index of the old source is listed, so all cached blocks at positions
                    // below the old list's length are dropped and unbound before the new list is
                    // expanded.
                    List<Integer> itemsForRemoval = null;
                    if(mItemsSource!=null){

                        for(int i=0;i<mItemsSource.size();i++){
                            Object obj = mItemsSource.get(i);
                            if(itemsForRemoval==null)
                                itemsForRemoval = new ArrayList<Integer>();
                            itemsForRemoval.add(i);

                        }
                        removeViews(itemsForRemoval);
                    }

                    // The list is kept by reference, and uncategorized blocks read it directly.
                    mItemsSource = new_list_of_objects;

                    expandListIntoInternalStructures(new_list_of_objects);

                }

                // Rebinds any blocks still cached, then has the list view query the count and
                // views again.
                updateViews();
                notifyDataSetChanged();

            }
        });


    }

    public void setVerticalSpacing(int mVerticalSpacing) {
        this.mVerticalSpacing = mVerticalSpacing;
    }

}
