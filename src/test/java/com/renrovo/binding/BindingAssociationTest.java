/*
 * Binds a BindableButton and a BindableExtendedListView to one view model through
 * BindingAssociation.parse. It checks text conversion, visibility from a boolean, live updates
 * after a property change and commands guarded by a can-method. bind parses a specification of
 * semicolon-separated bindings and gives each association the model as data context.
 */
package com.renrovo.binding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.binding.interfaces.IBindingAssociation;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.interactive.ViewModel;
import com.renrovo.ui.BindableButton;
import com.renrovo.ui.BindableExtendedListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingAssociationTest {

    /**
     * Title raises a change, Live is false, and Select records its argument unless canSelect
     * rejects it for "b".
     */
    public static class Match extends ViewModel {
        private String title = "final";
        public List<String> Items = Arrays.asList("a", "b");
        public Object selected = "none";

        public String getTitle() { return title; }
        public void setTitle(String value) { title = value; raisePropertyChanged("Title"); }
        public boolean isLive() { return false; }
        public boolean canSelect(String item) { return !"b".equals(item); }
        public void doSelect(String item) { selected = item; }
    }

    private static final IValueConverter upper = new IValueConverter() {
        public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
            // Uppercases the bound value and appends the converter parameter, as in FINAL (1;2).
            return value.toString().toUpperCase() + parameter;
        }
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }
    };

    private static void bind(View view, String specification, Object dataContext) {
        Map<String, IValueConverter> converters = Collections.singletonMap("Upper", upper);
        for (IBindingAssociation b : BindingAssociation.parse(view, specification, converters, UiThreadScheduler.instance, NullLogger.instance))
            b.setDataContext(dataContext);
    }

    @Test
    public void viewsShowTheModelFollowItsChangesAndRunItsCommands() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Match match = new Match();

        BindableButton button = new BindableButton(activity, null);
        // The quoted parameter ' (1;2)' keeps its semicolon, so the split between bindings does
        // not cut inside quotes.
        bind(button, "Text Title, Converter=Upper, ConverterParameter=' (1;2)'; Visibility Live; Click Select", match);
        assertEquals("FINAL (1;2)", button.getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        match.setTitle("live");
        // The new text is delivered through UiThreadScheduler, so the main looper must run before
        // the button shows it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LIVE (1;2)", button.getText().toString());
        button.performClick();
        // The button's click passes a null argument, which canSelect allows, so selected goes from
        // "none" to null.
        assertEquals(null, match.selected);

        BindableExtendedListView list = new BindableExtendedListView(activity, Robolectric.buildAttributeSet().build());
        // The binder is set before bind, because the adapter created by the first ItemsSource
        // assignment takes the binder present at that moment.
        list.setViewBinder(new ViewBinder(UiThreadScheduler.instance, NullLogger.instance));
        bind(list, "ItemsSource Items; Click Select", match);
        list.setTemplatesForObjects(Collections.<Class<?>, Integer>singletonMap(String.class, android.R.layout.simple_list_item_1));
        activity.setContentView(list);
        // Measuring and laying out at 480 by 800 makes the list create its rows: one for each of
        // "a" and "b".
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("a", match.selected);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // "b" is refused by canSelect, so selected stays "a".
        assertEquals("a", match.selected);
    }
}
