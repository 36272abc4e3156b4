/*
 * Frame layout that hosts one list row: it inflates the item template through the view binder
 * against an initial data context, and can later be rebound to another item by pushing the new
 * data context into every binding found under it. It also exposes the template id it was built
 * with. With no binder, no content is inflated and bindTo and unbind do nothing.
 */
package com.renrovo.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.renrovo.binding.interfaces.IBindingAssociation;
import com.renrovo.binding.interfaces.IViewBinder;

import java.util.List;

public class BindableListItemView extends FrameLayout {

    private IViewBinder activity;
    private int itemTemplate;

    private View content;

    private BindableListItemView(Context context) {
        super(context);
    }

    public BindableListItemView(Context context, IViewBinder activity, int itemTemplate, Object dataContext) {
        super(context);
        this.activity = activity;
        this.itemTemplate = itemTemplate;

        if (this.activity != null)
            this.content = activity.inflate(context, dataContext, itemTemplate, this);
    }

    public void bindTo(Object dataContext) {
        if (activity == null)
            return;

        List<IBindingAssociation> bs = activity.getBindingsForViewAndChildren(this);
        // With no bindings there is nothing to update, so the redraw and relayout below are
        // skipped as well.
        if (bs == null || bs.size() < 1)
            return;

        for (IBindingAssociation b : bs)
            b.setDataContext(dataContext);

        // Redraw and relayout because the new data may change both the content and its size.
        this.invalidate();
        this.requestLayout();
    }

    public int getItemTemplate() {
        return this.itemTemplate;
    }

    public void unbind() {
        if (activity == null)
            return;

        activity.clearBindingForViewAndChildren(this);
    }
}
