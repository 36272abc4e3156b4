package renrovo.sports.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.interactive.ScheduleAdapter;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableListItemView;
import com.renrovo.ui.Coordinates2D;
import com.renrovo.ui.ScheduleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * A version of the ScheduleAdapter that uses BindableListItemView to display items in the grid view.
 */

public class BindableScheduleAdapter extends ScheduleAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Kept for constructing every BindableListItemView this adapter creates.
     */
    private Context mContext;
    private List<Object> mItemsSource;
    /**
     * Category to items of that category, in the order each category first appears. Replaced on
     * every non-null setItemsSource and set to null when the source is cleared.
     */
    private LinkedHashMap<Object, ArrayList<Object>> rowAndItemsHashmap;
    /**
     * Item views cached by grid coordinates. getView fills it lazily, and removeItemView unbinds
     * and drops entries.
     */
    private Map<Coordinates2D, BindableListItemView> mItemViews;
    /**
     * Row and column header views cached by header index. getRowHeaderView and getColumnHeaderView
     * fill them lazily.
     */
    private SparseArray<BindableListItemView> mRowHeaderViews;
    private SparseArray<BindableListItemView> mColumnHeaderViews;
    /**
     * Receivers are notified in registration order. Registering the same receiver twice makes it
     * get each event twice.
     */
    private ArrayList<IBindableGridViewItemReceiver> itemReceivers;
    private IViewBinder viewBinder;
    /**
     * Must be set before setItemsSource. While it is null, the min/max and coordinate steps throw
     * inside their catch blocks, and the grid gets no items.
     */
    private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;
    private ScheduleView.COLUMN_HEADER_VALUE_TYPES mColumnHeaderValueType;
    /**
     * Parsed with new DateTime(String), and its epoch millis are used as the column length. For
     * example "1970-01-01T01:00:00Z" gives 3,600,000 ms, one column per hour. A value of 0 ms
     * makes the divisions throw, which leaves no column headers and no items.
     */
    private String mColumnHeaderValueWidth;

    public BindableScheduleAdapter(Context context) {
        this(context, null, NullLogger.instance);
    }

    public BindableScheduleAdapter(Context context, IViewBinder viewBinder, ILogger logger) {
        super(context);

        setLogger(logger);

        mContext = context;
        mItemViews = new HashMap<>();
        mRowHeaderViews = new SparseArray<>();
        mColumnHeaderViews = new SparseArray<>();
        itemReceivers = new ArrayList<>();
        // An explicit binder wins; the context's binder is used only when none is passed.
        if (viewBinder == null && context instanceof IBindableView)
            viewBinder = ((IBindableView)context).getViewBinder();
        this.viewBinder = viewBinder;
    }

    // groups the items by category into rowAndItemsHashmap and uses the categories,
    // in the order they first occur, as the row headers
    private void fillOutCategoriesInRows(List<Object>objs)
    {
        // Row headers, in first-seen order, become the rows. The 1-based row index of an item is
        // its category's position here.
        LinkedList<Object> category_list = new LinkedList<>();

        try
        {
            for (Object o : objs) {
                // Every object must be an Item. A ClassCastException ends the loop, and the catch
                // clears the row headers.
                Category cat = ((Item) o).Category_2;

                // make sure we also have a key for this category in the rowAndItemsHashmap
                if (!rowAndItemsHashmap.containsKey(cat))
                {
                    // then create a new entry for this category
                    rowAndItemsHashmap.put(cat, new ArrayList<>());
                    category_list.add(cat);
                    // A null Category_2 throws here on first sight, which aborts the whole
                    // grouping.
                    this.getLogger().debug("BindableScheduleAdapter fillOutCategories, added category ID = " + cat.ID + ", desc = " + cat.Description);
                }

                // add the item to the items at this key in rowAndItemsHashmap
                ArrayList<Object> arfObjs = rowAndItemsHashmap.get(cat);
                arfObjs.add(o);
                rowAndItemsHashmap.put(cat, arfObjs);
                this.getLogger().debug("BindableScheduleAdapter fillOutCategories, added item = " + ((Item)o).Title + ", category = " + cat.Description);
            }
            // populate the row headers list
            this.setRowHeaders(category_list);

        }
        catch (Exception e)
        {
            getLogger().debug("BindableScheduleAdapter fillOutCategories exception = " + e.getMessage());
            // A failure leaves no row headers at all, even though rowAndItemsHashmap keeps the
            // partial groups.
            this.setRowHeaders(null);
        }
    }

    // given that we have the start and end times of this group of items, find out how many columns we have, at whatever duration we're using
    private DateTime fillOutColumns(Pair<DateTime, DateTime> startAndEndTime)
    {
        // the column headers are the start times of each column,
        // which get bound to the column header template
        ArrayList<Object> oTimesList = new ArrayList<>();
        DateTime startTime = startAndEndTime.first;
        DateTime endTime = startAndEndTime.second;

        DateTime divisor = null;

        try
        {
            // columns are only created for DATETIME column headers
            if (getColumnHeaderValueType() == ScheduleView.COLUMN_HEADER_VALUE_TYPES.DATETIME)
            {
                divisor = new DateTime(getColumnHeaderValueWidth());

                // Rounding up keeps a trailing partial column. Example: 10:00 to 12:30 with a
                // 1 h width gives 3 columns, headed 10:00, 11:00 and 12:00.
                long numberOfColumns = (endTime.getMillis() - startTime.getMillis() + divisor.getMillis() - 1) / (divisor.getMillis());
                getLogger().debug("BindableScheduleAdapter fillOutColumns numberOfColumns = " + numberOfColumns);

                for (int i = 0; i < numberOfColumns; i++)
                {
                    // add i * interval to the start time, to get each individual column
                    DateTime timeValue = new DateTime(startTime.getMillis() + (divisor.getMillis() * i));
                    oTimesList.add(timeValue);
                }
            }
            // For a non-DATETIME type the header list is empty and divisor stays null, so
            // calculateLogicalCoordinates cannot place any item.
            this.setColumnHeaders(oTimesList);

        }
        catch (Exception e)
        {
            getLogger().debug("BindableScheduleAdapter fillOutColumns exception = " + e.getMessage());
            this.setColumnHeaders(null);
        }
        // May be null, either for a non-DATETIME type or when parsing the width failed.
        return divisor;
    }

    private Pair<DateTime, DateTime> findOutMinMaxTime(List<Object>objs)
    {
        DateTime minTime = null, maxTime = null;
        try
        {
            for (Object o: objs)
            {
                this.getLogger().debug("BindableScheduleAdapter findOutMinMaxTime for item = " + ((Item)o).ID);
                Pair<DateTime, DateTime> durationValue = this.getDurationProvider().invoke((Item)o);
                DateTime startTime = durationValue.first;
                DateTime endTime = durationValue.second;
                // The earliest start and latest end win. On ties, the first value found is kept.
                if (minTime == null || minTime.isAfter(startTime)) {minTime = startTime;}
                if (maxTime == null || maxTime.isBefore(endTime)) {maxTime = endTime;}
            }

            getLogger().debug("BindableScheduleAdapter findOutMinMaxTime minTime = " + minTime.toString() + ", maxTime = " + maxTime.toString());

        }
        catch (Exception e)
        {
            // problems during the loop, return what has been found so far
            getLogger().debug("BindableScheduleAdapter findOutMinMaxTime exception = " + e.getMessage());
        }
        return new Pair<>(minTime, maxTime);
    }


    // given that we have columns and rows and items now, we need to create the coordinate mapping
    private Map<Coordinates2D, Object> calculateLogicalCoordinates(List<Object> objs, DateTime startTime, DateTime interval)
    {
        HashMap<Coordinates2D, Object> mapOfObjectsToCoordinates = new HashMap<>();
        try {
            // we have the list of objs, now lets populate the hashmap which will define the coordinates
            for (Object o : objs) {

                Point P1 = new Point();
                Point P2 = new Point();

                // indexOf returns -1 for a category missing from the row headers, which puts the
                // item in row 0.
                P1.y = 1 + getRowHeaders().indexOf(((Item) o).Category_2);
                P2.y = P1.y;

                // return the start and end time for this item
                Pair<DateTime, DateTime> itemStartAndEndTime = this.getDurationProvider().invoke((Item)o);
                DateTime startTimeInternal = itemStartAndEndTime.first;
                DateTime endTimeInternal = itemStartAndEndTime.second;
                this.getLogger().debug("BindableScheduleAdapter calculateLogicalCoordinates, startTime = " + startTimeInternal + ", EndTime = " + endTimeInternal);

                // work out the start and end columns from start time & interval
                // column indices start at 1
                long P1x = 1 + (startTimeInternal.getMillis() - startTime.getMillis()) / interval.getMillis();
                long P2x = 1 + (endTimeInternal.getMillis() - startTime.getMillis()) / interval.getMillis();

                P1.x = (int) P1x;
                P2.x = (int) P2x;

                this.getLogger().debug("BindableScheduleAdapter calculateLogicalCoordinates, item x1 = " + P1x + ", x2 = " + P2x);

                Coordinates2D c0 = new Coordinates2D(P1, P2);
                mapOfObjectsToCoordinates.put(c0, o);

            }
        }
        catch (Exception e)
        {
            // Items placed before the exception are kept; the rest get no coordinates.
            getLogger().debug("BindableScheduleAdapter calculateLogicalCoordinates exception = " + e.getMessage());
        }

        return mapOfObjectsToCoordinates;

    }

    // moving from a single list of things to a coordinate system based representation we internally use
    private Map<Coordinates2D, Object> expandListIntoInternalStructures(List<Object>objs)
    {
        HashMap<Coordinates2D, Object> mapOfObjectsToCoordinates = new HashMap<>();
        // Reset first so categories from a previous source don't leak into the new rows.
        rowAndItemsHashmap = new LinkedHashMap<>();

        // first we go through the items, using a rowsAndItemsHashmap to fill out the category headers and categories in rows
        fillOutCategoriesInRows(objs);

        // now we need to get the min/max time from the list of items, to be able to create the column headers
        Pair<DateTime, DateTime> startAndEndTime = findOutMinMaxTime(objs);

        // now we need to add the column headers, also to work out the interval of each column, for cooordinate conversion, later
        DateTime interval_for_columns = fillOutColumns(startAndEndTime);

        // Must come last. It needs the row headers from the first step and the start time and
        // interval from the previous two.
        Map<Coordinates2D, Object> objectsInLogicalCoordinateSpace = calculateLogicalCoordinates(objs, startAndEndTime.first, interval_for_columns);
        // then populate the mapOfObjectsToCoordinates with these
        mapOfObjectsToCoordinates.putAll(objectsInLogicalCoordinateSpace);
        return mapOfObjectsToCoordinates;

    }

    public void setItemsSource(final List<Object> new_list_of_objects) {

        // All state changes happen inside this Runnable, so getItemsSource returns the new list
        // only after the scheduler has run it.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {

                // null clears items, rows, column headers and the cached item views.
                if (new_list_of_objects == null) // clear the collection
                {
                    mItemsSource = null;
                    rowAndItemsHashmap = null;
                    for (BindableListItemView oCachedView : mItemViews.values())
                    {
                        oCachedView.unbind();
                    }
                    mItemViews.clear();

                    setItems(null);
                    setRowHeaders(null);
                    setColumnHeaders(null);
                } else {
                    // Old item views are unbound and dropped before the new mapping replaces the
                    // items, so getView rebuilds them for the new coordinates.
                    List<Coordinates2D> existingItemCoords_to_remove = new ArrayList<>();

                    // first, find out the coordinates in the existing list that we need to remove from our logical/physical mapping objects
                    if (getItems() != null && getItems().values().size() > 0) {

                        for (Map.Entry<Coordinates2D, Object> entry : getItems().entrySet()) {
                            Coordinates2D coos = entry.getKey();
                            existingItemCoords_to_remove.add(coos);
                        }

                        // now we need to remove the views of the existing items
                        removeItemViews(existingItemCoords_to_remove);

                    }

                    // next we replace the complete collection with the new list of objects
                    getLogger().debug("BindableScheduleAdapter setItemsSource new_list_of_objects size = " + new_list_of_objects.size());
                    mItemsSource = new_list_of_objects;
                    setItems(expandListIntoInternalStructures(new_list_of_objects));
                }

            }
        });
    }

    // removes the views for the following coordinates
    private void removeItemViews(List<Coordinates2D>oTheseCoordinates)
    {
        if (oTheseCoordinates != null && oTheseCoordinates.size() != 0)
        {
            for (Coordinates2D oThisCoordinate : oTheseCoordinates)
            {
                removeItemView(oThisCoordinate);
            }
        }

    }

    // removes and unbinds the item view for the given coordinates
    // for empty locations, this just does nothing
    private void removeItemView(Coordinates2D oCoordinates)
    {
        // Coordinates2D.empty never has a view, so it is skipped.
        if (!oCoordinates.equals(Coordinates2D.empty))
        {
            {
                BindableListItemView oUtilityView = mItemViews.get(oCoordinates);

                // The entry is removed even when no view was stored.
                mItemViews.remove(oCoordinates);
                if (oUtilityView != null)
                {
                    oUtilityView.unbind();
                }

            }
        }

    }


    // stores the view for the specified coordinates
    private void insertItemView(Coordinates2D oCoordinates, BindableListItemView oUtilityView)
    {
        mItemViews.put(oCoordinates, oUtilityView);

    }

    @Override
    public View getView(final Coordinates2D oCoordinates, final ViewGroup parent)
    {
        // A cached view is returned without rebinding, even if the item at these coordinates has
        // changed.
        BindableListItemView view = mItemViews.get(oCoordinates);
        if (view != null) return view;

        try {
            Object obj = getItem(oCoordinates);

            // No view is cached for an empty cell, so a later call tries again.
            if (obj != null) {
                view = new BindableListItemView(mContext, this.viewBinder, getItemTemplate(), obj);
                mItemViews.put(oCoordinates, view);
            }
        }

        catch (Exception E)
        {
            // no view could be created, reported below
        }

        if (view != null)
        {
            return view;
        }
        else {
            this.getLogger().warning("BindableScheduleAdapter.getView() returns null");
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positional lookups always return null; views are served only through coordinates.
        return null;
    }

    @Override
    public void updateItemViews() {
        if (mItemViews != null && mItemViews.size() != 0)
        {
            for (Map.Entry<Coordinates2D, BindableListItemView> entry : mItemViews.entrySet())
            {
                BindableListItemView oThisItemView = entry.getValue();
                if (oThisItemView != null)
                {
                    oThisItemView.bindTo(getItem(entry.getKey()));
                }
            }
        }
    }

    @Override
    public void updateRowHeaderViews() {

        // row headers binding
        if (mRowHeaderViews != null && mRowHeaderViews.size() != 0)
        {
            for (int iIndex = 0; iIndex < mRowHeaderViews.size(); iIndex++)
            {
                BindableListItemView oThisItemView = mRowHeaderViews.valueAt(iIndex);
                if (oThisItemView != null && mRowHeaderViews.keyAt(iIndex) < getRowHeaders().size())
                {
                    oThisItemView.bindTo(getRowHeader(mRowHeaderViews.keyAt(iIndex)));
                }
            }
        }
    }

    @Override
    public void updateColumnHeaderViews() {
        // column headers binding
        if (mColumnHeaderViews != null && mColumnHeaderViews.size() != 0)
        {
            for (int iIndex = 0; iIndex < mColumnHeaderViews.size(); iIndex++)
            {
                BindableListItemView oThisItemView = mColumnHeaderViews.valueAt(iIndex);
                if (oThisItemView != null && mColumnHeaderViews.keyAt(iIndex) < getColumnHeaders().size())
                {
                    oThisItemView.bindTo(getColumnHeader(mColumnHeaderViews.keyAt(iIndex)));
                }
            }
        }

    }

    private void removeRowHeaderViews(List<Integer>oTheseRowHeaderIndices)
    {
        if (oTheseRowHeaderIndices != null && oTheseRowHeaderIndices.size() != 0)
        {
            for (Integer oThisRowHeaderIndex : oTheseRowHeaderIndices)
            {
                removeRowHeaderView(oThisRowHeaderIndex);
            }
        }
    }


    // removes and unbinds the row header view at the given index, if there is one
    private void removeRowHeaderView(int iIndex)
    {
        // SparseArray.remove on a missing index does nothing, so unknown indices are harmless.
        if (mRowHeaderViews != null && mRowHeaderViews.size() != 0)
        {
            BindableListItemView oUtilityView = mRowHeaderViews.get(iIndex);
            mRowHeaderViews.remove(iIndex);

            if (oUtilityView != null)
            {
                oUtilityView.unbind();
            }
        }
    }


    @Override
    public View getRowHeaderView(final int iIndex, final ViewGroup parent)
    {
        // The null default makes a missing index fall through to creating the view.
        BindableListItemView view = mRowHeaderViews.get(iIndex, null);
        if (view != null) return view;


        try {
            Object objItem = getRowHeader(iIndex);

            if (objItem != null) {
                view = new BindableListItemView(mContext, this.viewBinder, getRowHeaderTemplate(), objItem);
                mRowHeaderViews.put(iIndex, view);
            }
        }

        catch (Exception E)
        {
            // no view could be created, reported below
        }

        if (view != null)
        {
            return view;
        }
        else {
            this.getLogger().warning("BindableScheduleAdapter.getRowHeaderView() returns null");
            return null;
        }
    }


    private void removeColumnHeaderViews(List<Integer>oTheseColumnHeaderIndices)
    {
        if (oTheseColumnHeaderIndices != null && oTheseColumnHeaderIndices.size() != 0)
        {
            for (Integer oThisColumnHeaderIndex : oTheseColumnHeaderIndices)
            {
                removeColumnHeaderView(oThisColumnHeaderIndex);
            }
        }

    }

    // removes and unbinds the column header view at the given index, if there is one
    private void removeColumnHeaderView(int iIndex)
    {
        if (mColumnHeaderViews != null && mColumnHeaderViews.size() != 0)
        {
            BindableListItemView oUtilityView = mColumnHeaderViews.get(iIndex);
            mColumnHeaderViews.remove(iIndex);

            if (oUtilityView != null)
            {
                oUtilityView.unbind();
            }
        }
    }

    @Override
    public View getColumnHeaderView(final int iIndex, final ViewGroup parent)
    {
        BindableListItemView view = mColumnHeaderViews.get(iIndex, null);
        if (view != null) return view;

        try {
            Object obj = getColumnHeader(iIndex);

            if (obj != null) {
                view = new BindableListItemView(mContext, this.viewBinder, getColumnHeaderTemplate(), obj);
                mColumnHeaderViews.put(iIndex, view);
            }
        }

        catch (Exception E)
        {
            // no view could be created, reported below
        }

        if (view != null)
        {
            return view;
        }
        else {
            this.getLogger().warning("BindableScheduleAdapter.getColumnHeaderView() returns null");
            return null;
        }
    }


    // notifies every registered receiver of the given object and event
    private void notifyReceivers(Object o, IBindableGridViewItemReceiver.EVENT_TYPE event_type)
    {
        // A receiver that registers or deregisters during this loop causes a
        // ConcurrentModificationException from the ArrayList iterator.
        for (IBindableGridViewItemReceiver r : itemReceivers)
        {
            r.receiveObject(o, event_type);
        }
    }

    @Override
    public void onClick(View view) {

        this.getLogger().warning("BindableScheduleAdapter onClick!");
        Object o = this.findItemForClickedView(view);
        // Receivers are notified even when no item matches; in that case they receive null.
        notifyReceivers(o, IBindableGridViewItemReceiver.EVENT_TYPE.CLICK);
    }

    @Override
    public boolean onLongClick(View v) {
        this.getLogger().warning("BindableScheduleAdapter onLongClick!");
        Object o = this.findItemForClickedView(v);
        notifyReceivers(o, IBindableGridViewItemReceiver.EVENT_TYPE.LONGCLICK);
        // Always consumes the long click, so Android performs no click after it.
        return true;
    }

    private BindableListItemView findItemView(Coordinates2D oCoordinates)
    {
        // return the item view for the specified coordinates
        return mItemViews.get(oCoordinates);
    }

    Object findItemForClickedView(View oView) {
        try
        {
            // A view that is not a BindableListItemView throws ClassCastException here, which is
            // caught and yields null.
            if (!mItemViews.containsValue((BindableListItemView) oView))
                return null;

            // else we know this view definitely does match an existing item view in the dictionary
            for (Map.Entry<Coordinates2D, BindableListItemView> kvp : mItemViews.entrySet())
            {
                if (kvp.getValue().equals(oView))
                {
                    // Get the item for the coordinates
                    return getItem(kvp.getKey());
                }
            }
        }
        catch (Exception E)
        {
            this.getLogger().error("BindableScheduleAdapter.findItemForClickedView() exception = " + E.getMessage());
            return null;
        }
        return null;
    }


    public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver gvir) {
        // adds the GridViewItemReceiver to the list, so that it is notified of the items that are clicked
        if (gvir != null)
            itemReceivers.add(gvir);

    }

    public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver gvir) {
        // removes the GridViewItemReceiver instance from the list, so that it is no longer notified of clicked items
        if (gvir != null && itemReceivers.contains(gvir)) {
            // Removes only the first occurrence of a receiver registered more than once.
            itemReceivers.remove(gvir);
        }

    }

    public ScheduleView.COLUMN_HEADER_VALUE_TYPES getColumnHeaderValueType() {
        return mColumnHeaderValueType;
    }

    public void setColumnHeaderValueType(ScheduleView.COLUMN_HEADER_VALUE_TYPES mColumnHeaderValueType) {
        this.mColumnHeaderValueType = mColumnHeaderValueType;
    }

    public String getColumnHeaderValueWidth() {
        return mColumnHeaderValueWidth;
    }

    /**
     * Read only when setItemsSource rebuilds the grid. Changing it does not re-lay out items
     * already shown.
     */
    public void setColumnHeaderValueWidth(String mColumnHeaderValueWidth) {
        this.mColumnHeaderValueWidth = mColumnHeaderValueWidth;
    }

    public List<Object> getItemsSource() {
        return mItemsSource;
    }

    public Func<Item, Pair<DateTime, DateTime>> getDurationProvider() {
        return mDurationProvider;
    }

    /**
     * Stored only; it affects placement from the next setItemsSource on.
     */
    public void setDurationProvider(Func<Item, Pair<DateTime, DateTime>> mDurationProvider) {
        this.mDurationProvider = mDurationProvider;
    }
}
