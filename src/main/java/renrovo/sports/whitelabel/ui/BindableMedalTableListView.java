/*
 * Keeps a sibling view with id infographic_wrapper scrolled in step with this list. On every
 * scroll change it moves that view vertically by how far the first visible child's top has gone
 * above the list's top padding. The sibling is looked up once in the parent, on the first scroll.
 */
package renrovo.sports.whitelabel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.ui.BindableListView;

import renrovo.sports.whitelabel.R;

public class BindableMedalTableListView extends BindableListView {
    private View viewToScroll = null;

    public BindableMedalTableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onScrollChanged(int horizontalScroll, int verticalScroll, int oldHorizontalScroll, int oldVerticalScroll) {
        super.onScrollChanged(horizontalScroll, verticalScroll, oldHorizontalScroll, oldVerticalScroll);
        // Skips the parent lookup inside the layout editor.
        if (!isInEditMode()) {
            if (this.viewToScroll == null) {
                this.viewToScroll = ((ViewGroup) getParent()).findViewById(R.id.infographic_wrapper);
            }
            try {
                // Example: top padding 8 and first child top at -40 gives scrollTo(0, 48). If the
                // list has no child or no wrapper was found, the exception is caught and printed.
                this.viewToScroll.scrollTo(0, -(getChildAt(0).getTop() - getPaddingTop()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
