/*
 * Horizontal list view that displays a bound list through a BindableListAdapter and forwards item
 * taps and long presses to commands. The item layout resource id is read once from the
 * "itemTemplate" layout attribute in the constructor. The adapter is created on the first
 * setItemsSource call, using that template and whatever view binder is set at that moment, so
 * setViewBinder has to come before the first items source. The item handlers look up the item at
 * the tapped position in the current items source and pass it to the Click or LongClick command
 * when canExecute allows.
 */
package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.BindableListAdapter;

import java.util.List;

public class BindableHorizontalListView extends HorizontalListView
        implements
        OnItemClickListener,
        OnItemLongClickListener,
        IBindableView
    {

        public BindableHorizontalListView
    ( Context context
    , AttributeSet attrs
    ){
        super(context, attrs);
        itemTemplate = getItemTemplate(context, attrs);
        // The view registers itself as both item listeners, so item events reach the commands
        // below with no outside wiring.
        this.setOnItemClickListener(this);
        this.setOnItemLongClickListener(this);
    }

    public BindableHorizontalListView
    ( Context context
    , AttributeSet attrs
    , int defStyle
    ){
        super(context, attrs, defStyle);
        itemTemplate = getItemTemplate(context, attrs);
        this.setOnItemClickListener(this);
        this.setOnItemLongClickListener(this);
    }

    private static int getItemTemplate(Context context,
                                       AttributeSet attrs)
    {
        // Reads the attribute with no namespace and falls back to 0 when it is absent.
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

        private BindableListAdapter adapter;
        private int itemTemplate;

        /**
         * Defaults to ICommand.empty so the item handlers can call canExecute before any command
         * is bound.
         */
        private ICommand onClick = ICommand.empty;
        public ICommand getClick() {
            return onClick;
        }
        public void setClick(ICommand value) {
            onClick = value;
        }

        public List<?> getItemsSource() {
            // Returns null until the first setItemsSource call has created the adapter.
            if (adapter != null)
                return adapter.getItemsSource();
            return null;
        }
        public void setItemsSource(List<?> value) {
            // The first call builds the adapter with the current view binder and template and
            // attaches it; later calls only swap the list on the existing adapter, so a binder or
            // template changed afterwards does not reach it.
            if (adapter == null) {
                adapter = new BindableListAdapter(getContext(), this.getViewBinder());
                adapter.setItemTemplate(itemTemplate);
                adapter.setItemsSource(value);
                setAdapter(adapter);
            } else
                adapter.setItemsSource(value);
        }

        private ICommand onLongClick = ICommand.empty;
        public ICommand getLongClick() {
            return onLongClick;
        }
        public void setLongClick(ICommand value) {
            onLongClick = value;
        }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the items source list directly, relying on the adapter showing
        // items in list order.
        Object item = getItemsSource().get(position);

        if (onClick.canExecute(item))
            onClick.execute(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = getItemsSource().get(position);

        // Returning true marks the long press as consumed; when the command refuses, false lets
        // normal handling continue.
        if (onLongClick.canExecute(item)) {
            onLongClick.execute(item);
            return true;
        } else {
            return false;
        }
    }

    private IViewBinder viewBinder;

    @Override
    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    @Override
    public void setViewBinder(IViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
