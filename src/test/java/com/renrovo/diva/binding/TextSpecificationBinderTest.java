/*
 * Checks how TextSpecificationBinder turns a specification text into live bindings between two
 * view models. Entries are separated by ";" and each names a target property, a source path and
 * optional settings. The converter provider knows no keys. Target updates go through the UI-thread
 * scheduler, so the test drains the main looper after each change before asserting.
 */
package com.renrovo.diva.binding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrovo.diva.binding.converters.IValueConverter;
import com.renrovo.diva.binding.converters.IValueConverterProvider;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.interactive.UiThreadScheduler;
import com.renrovo.diva.interactive.ViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSpecificationBinderTest {

    /**
     * A view model whose setters raise a change notification with the property name, so a path
     * such as "Inner.Value" can follow both the nested node and its value.
     */
    public static class Node extends ViewModel {
        private Object value;
        private Node inner;

        public Object getValue() { return value; }

        public void setValue(Object v) {
            value = v;
            raisePropertyChanged("Value");
        }

        public Node getInner() { return inner; }

        public void setInner(Node n) {
            inner = n;
            raisePropertyChanged("Inner");
        }
    }

    private static Node node(Object value) {
        Node n = new Node();
        n.setValue(value);
        return n;
    }

    /**
     * Runs the queued main-looper tasks, where scheduled target updates land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chainedTwoWayAndFallbackBindingsFollowTheirSpecification() {
        TextSpecificationBinder binder = new TextSpecificationBinder(
                new BindingSpecificationParser(new IValueConverterProvider() {
                    public IValueConverter find(String key) { return null; }
                }, NullLogger.instance),
                new SourceBindingFactory(NullLogger.instance),
                new TargetBindingFactory(UiThreadScheduler.instance, NullLogger.instance), NullLogger.instance);
        Node source = new Node();
        source.setInner(node("x"));
        Node target = new Node();
        // the entry naming an unknown converter and the malformed one are skipped
        assertEquals(1, binder.bind(source, target, "Value Inner.Value, Mode=TwoWay; Value Inner, Converter=Nope; Value a b").size());
        idle();
        assertEquals("x", target.getValue());

        source.getInner().setValue("y");
        idle();
        assertEquals("y", target.getValue());
        // Replacing the whole inner node must rebind the path to the new node, so its value "z"
        // reaches the target.
        source.setInner(node("z"));
        idle();
        assertEquals("z", target.getValue());

        // Mode=TwoWay writes a target change back along the path to the current inner node.
        target.setValue("w");
        idle();
        assertEquals("w", source.getInner().getValue());

        Node fallback = new Node();
        // With a null source the path cannot resolve, so the target takes the FallbackValue text.
        binder.bind(null, fallback, "Value Missing, FallbackValue=none");
        idle();
        assertEquals("none", fallback.getValue());
    }
}
