/*
 * Inflates layouts through a factory that creates every view itself, hands bindable views this
 * binder, and binds any view that has a binding spec to the data context. The resulting
 * associations go into a per-view map. inflate fills that map; the two tree walks read it, or
 * remove and dispose its entries. Registered converters and view resolvers are consulted during
 * inflation, so they must be registered before inflate to take effect.
 */
package com.renrovo.diva.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.diva.binding.BindingSpecificationParser;
import com.renrovo.diva.binding.SourceBindingFactory;
import com.renrovo.diva.binding.TargetBindingFactory;
import com.renrovo.diva.binding.TextSpecificationBinder;
import com.renrovo.diva.binding.converters.IValueConverter;
import com.renrovo.diva.binding.converters.IValueConverterProvider;
import com.renrovo.diva.binding.interfaces.IBindableView;
import com.renrovo.diva.binding.interfaces.IBinder;
import com.renrovo.diva.binding.interfaces.IBindingAssociation;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.binding.resources.BindingResources;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.reactive.IScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates a layout, creating each view itself (registered resolvers first) so that it can bind
 * the view's "binding" attribute (no namespace) to the data context; see
 * BindingSpecificationParser for its syntax. Bindable views get this binder. A view keeps its
 * bindings until clearBindingForViewAndChildren.
 */
public class ViewBinder implements IViewBinder, IValueConverterProvider {

    /**
     * Packages tried in order for a bare tag name: TextView becomes android.widget.TextView, while
     * SurfaceView is not found there or in android.webkit and ends up as android.view.SurfaceView.
     */
    private static final String[] prefixes = {"android.widget.", "android.webkit.", "android.view."};

    private final IBinder binder;
    private final ILogger logger;
    private final Map<String, IValueConverter> converters = new HashMap<String, IValueConverter>();
    private final List<IViewResolver> resolvers = new ArrayList<IViewResolver>();
    /**
     * Holds each inflated view that has a binding, so those views stay referenced until
     * clearBindingForViewAndChildren removes their entries.
     */
    private final Map<View, List<IBindingAssociation>> bindings = new HashMap<View, List<IBindingAssociation>>();

    public ViewBinder() {
        this(UiThreadScheduler.instance, NullLogger.instance);
    }

    public ViewBinder(IScheduler scheduler, ILogger logger) {
        this.logger = logger.getLogger(this);
        this.binder = new TextSpecificationBinder(new BindingSpecificationParser(this, logger),
                new SourceBindingFactory(logger), new TargetBindingFactory(scheduler, logger), logger);
    }

    /**
     * Resolvers are tried in registration order and the first non-null view wins. Otherwise a
     * dotted name is taken as a full class name, and a bare name is tried with each prefix.
     * ClassNotFoundException means no package had the class.
     */
    private View createView(LayoutInflater inflater, String name, Context context, AttributeSet attrs) throws ClassNotFoundException {
        for (IViewResolver resolver : resolvers) {
            View view = resolver.createView(name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        if (name.indexOf('.') >= 0) {
            return inflater.createView(context, name, null, attrs);
        }
        for (String prefix : prefixes) {
            try {
                return inflater.createView(context, name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private void visit(View view, List<IBindingAssociation> result, boolean remove) {
        // With remove, each entry is taken out as it is collected, so clearing the same tree a
        // second time finds nothing to dispose.
        List<IBindingAssociation> own = remove ? bindings.remove(view) : bindings.get(view);
        if (own != null) {
            result.addAll(own);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visit(group.getChildAt(i), result, remove);
            }
        }
    }

    @Override
    public void clearBindingForViewAndChildren(View view) {
        List<IBindingAssociation> removed = new ArrayList<IBindingAssociation>();
        // All associations are collected before any is disposed, so disposal never runs while the
        // tree is being walked.
        visit(view, removed, true);
        for (IBindingAssociation association : removed) {
            association.dispose();
        }
    }

    @Override
    public IValueConverter find(String key) {
        return converters.get(key);
    }

    @Override
    public List<IBindingAssociation> getBindingsForViewAndChildren(View view) {
        List<IBindingAssociation> result = new ArrayList<IBindingAssociation>();
        visit(view, result, false);
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T inflate(Context context, final Object dataContext, int layoutId, ViewGroup root) {
        // A cloned inflater is used because a LayoutInflater accepts a factory only once. Setting
        // it on the shared inflater would throw on the second inflate.
        final LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                View view;
                try {
                    view = createView(inflater, name, context, attrs);
                } catch (ClassNotFoundException e) {
                    // Wrapped in InflateException because the factory method cannot throw the
                    // checked exception.
                    throw new InflateException("unknown view " + name, e);
                }
                if (view instanceof IBindableView) {
                    ((IBindableView) view).setViewBinder(ViewBinder.this);
                }
                // The attribute is looked up with a null namespace, so it is found only when
                // written without a prefix.
                String spec = attrs.getAttributeValue(null, BindingResources.attr.BindingBase.binding);
                if (spec != null) {
                    logger.debug("binding " + name + ": " + spec);
                    // Binding runs as soon as the view is created, before its children are
                    // inflated and before it is added to its parent.
                    bindings.put(view, binder.bind(dataContext, view, spec));
                }
                return view;
            }
        });
        // The cast to T is unchecked, so a wrong T fails with ClassCastException at the caller.
        // With a non-null root, inflate attaches the layout and returns the root rather than the
        // layout's top view.
        return (T) inflater.inflate(layoutId, root);
    }

    @Override
    public void registerConverter(String key, IValueConverter converter) {
        converters.put(key, converter);
    }

    @Override
    public void registerViewResolver(IViewResolver resolver) {
        resolvers.add(resolver);
    }
}
