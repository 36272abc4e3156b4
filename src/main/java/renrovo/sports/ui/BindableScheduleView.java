/*
 * Wraps a ScheduleView with a BindableScheduleAdapter, which is created on the first
 * setItemsSource call; later calls forward the list to that same adapter. The view listens to its
 * own item clicks and long clicks. For each one it asks the adapter which item belongs to the
 * clicked view, then runs the matching ICommand if canExecute allows it. The column header width
 * and type are copied to the adapter only when it is created, so they must be set before the first
 * setItemsSource call.
 */
package renrovo.sports.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.ScheduleView;

import java.util.List;

import org.joda.time.DateTime;

public class BindableScheduleView extends ScheduleView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView {

    private BindableScheduleAdapter adapter;
    /**
     * Both commands start as ICommand.empty rather than null, so onItemClick and onItemLongClick
     * always have a command to query.
     */
    private ICommand mClick = ICommand.empty;
    private ICommand mLongClick = ICommand.empty;
    private IViewBinder viewBinder;
    private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;

    /**
     * Both constructors register the view as its own item click and long-click listener.
     */
    public BindableScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    public BindableScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }


    public void setItemsSource(List<Object> objects)
    {
        // Only this first call builds the adapter. Later changes to the header width or type do
        // not reach it; only the duration provider is passed on again, by setDurationProvider.
        if (adapter == null)
        {
            adapter = new BindableScheduleAdapter(getContext(), getViewBinder(), getLogger());

            adapter.setColumnHeaderValueWidth(this.getColumnHeaderValueWidth());
            adapter.setColumnHeaderValueType(this.getColumnHeaderValueType());
            // we need to make sure the duration provider is properly set
            adapter.setDurationProvider(this.getDurationProvider());

            // The adapter's setItemsSource schedules its work on UiThreadScheduler, so the grid
            // data may not exist yet when setAdapter runs.
            adapter.setItemsSource(objects);
            setAdapter(adapter);
        }
        else
            adapter.setItemsSource(objects);
    }

    public List<Object> getItemsSource()
    {
        return adapter != null ? adapter.getItemsSource() : null;
    }

    @Override
    public void setViewBinder(IViewBinder viewBinder)
    {
        this.viewBinder = viewBinder;
    }

    @Override
    public IViewBinder getViewBinder()
    {
        return viewBinder;
    }

    public ICommand getClick() {
        return mClick;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is that of the view among the schedule's item views, not of the item in
        // the source list, so the item is found from the view.
        Object obj = adapter.findItemForClickedView(view);
        if (mClick.canExecute(obj))
            mClick.execute(obj);
    }

    public void setClick(ICommand command) {
        mClick = command;
    }

    public ICommand getLongClick() {
        return mLongClick;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object obj = adapter.findItemForClickedView(view);
        // Returns true only when a command ran; false reports the long press as not consumed.
        if (mLongClick.canExecute(obj)){
            mLongClick.execute(obj);
            return true;
        }

        return false;
    }

    public void setLongClick(ICommand command) {
        mLongClick = command;
    }

    public Func<Item, Pair<DateTime, DateTime>> getDurationProvider() {
        return mDurationProvider;
    }

    public void setDurationProvider(Func<Item, Pair<DateTime, DateTime>> mDurationProvider) {
        this.mDurationProvider = mDurationProvider;
        // need to set this on the binding adapter
        if (adapter != null)
        {
            adapter.setDurationProvider(getDurationProvider());
        }
    }

    public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver gvir){
        // A receiver passed in before the first setItemsSource call is ignored, because there is
        // no adapter yet to hold it.
        if (gvir != null && adapter != null)
            adapter.registerBindableGridViewItemReceiver(gvir);
    }

    public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver gvir){
        if (gvir != null && adapter != null)
            adapter.deregisterBindableGridViewItemReceiver(gvir);
    }

}
