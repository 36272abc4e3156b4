/*
 * Turns taps on the injected root view that fall outside every visible overlay into a dismiss
 * step. The touch listener records whether the down and the up each landed in such an empty spot,
 * and only when both did does screenTap try popovers first, then the navigation session, then
 * pinned overlays, stopping at the first that acts. pinOverlay and unpinOverlay edit the name list
 * used by the pinned step; created() must run after injection to build that list and attach the
 * listener.
 */
package com.renrovo.core;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.Iterables;
import com.renrovo.diva.common.NullLogger;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager implements IScreenManager {

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    @IInjector.Inject
    private ViewGroup root;
    @IInjector.Inject
    private IOverlayNavigationManager navigationManager;
    @IInjector.Inject
    private IPopoverManager popoverManager;
    @IInjector.Inject
    private IOverlayManager baseOverlayManager;

    private boolean insideDown;
    private boolean insideUp;
    private List<String> pinnedOverlays;

    private Predicate<OverlayInfo> isVisible = new Predicate<OverlayInfo>() {
        @Override
        public Boolean invoke(OverlayInfo value) {
            return value == null ? false : value.visible;
        }
    };

    private Predicate<OverlayInfo> isPinned = new Predicate<OverlayInfo>() {
        @Override
        public Boolean invoke(OverlayInfo value) {
            return value != null && pinnedOverlays.contains(value.name);
        }
    };

    private boolean handleNavigation() {
        if (navigationManager.isNavigationBegun()) {
            navigationManager.end();
            return true;
        }
        return false;
    }

    /**
     * Toggles the pinned overlays: if any is visible, the visible ones are hidden; if none is, all
     * of them are shown. Returns false only when no pinned name is listed by the base manager.
     */
    private boolean handlePinned() {
        List<OverlayInfo> pinned = Iterables.monoFrom(baseOverlayManager.list()).where(isPinned).toList();
        if (pinned.size() < 1)
            return false;

        // check if there is any visible
        List<OverlayInfo> visiblePinned = Iterables.monoFrom(pinned).where(isVisible).toList();
        if (visiblePinned.size() > 0) {
            baseOverlayManager.begin();
            for (OverlayInfo o : visiblePinned)
                baseOverlayManager.hide(o.name);
            baseOverlayManager.commit();

            return true;
        } else {
            baseOverlayManager.begin();
            for (OverlayInfo o : pinned)
                baseOverlayManager.show(o.name);
            baseOverlayManager.commit();

            return true;
        }
    }

    private boolean handlePopover() {
        List<OverlayInfo> visible = Iterables.monoFrom(popoverManager.list()).where(isVisible).toList();
        if (visible.size() > 0) {
            popoverManager.begin();
            for (OverlayInfo o : visible)
                popoverManager.hide(o.name);
            popoverManager.commit();
            return true;
        }
        return false;
    }

    private boolean isInsideRect(View component, Rect rectContainer, int x, int y) {
        int[] lc = new int[2];
        component.getLocationOnScreen(lc);
        // Builds the view's bounds in screen coordinates to match getRawX and getRawY. Example: a
        // 300x400 view at (100,200) gives (100,200,400,600); Rect.contains excludes the right and
        // bottom edges, so x=400 is outside.
        rectContainer.set(lc[0], lc[1], lc[0] + component.getWidth(), lc[1] + component.getHeight());
        return rectContainer.contains(x, y);
    }

    private boolean matchContainer(int x, int y) {
        if (root == null)
            return false;

        Rect rect = new Rect();
        if (!isInsideRect(root, rect, x, y))
            return false;

        // A point inside the root still fails when it lies on any visible overlay of the base
        // manager, so a tap on such an overlay dismisses nothing.
        List<OverlayInfo> visible = Iterables.monoFrom(baseOverlayManager.list()).where(isVisible).toList();
        for (OverlayInfo o : visible)
            if (isInsideRect(o.instanceView, rect, x, y))
                return false;

        return true;
    }

    private void screenTap() {
        // Both ends of the tap must be empty: pressing outside an overlay and releasing on one
        // leaves insideUp false and does nothing.
        if (!this.insideDown || !this.insideUp)
            return;

        if (!handlePopover())
            if (!handleNavigation())
                if (!handlePinned())
                    return;
    }

    @IInjector.InjectCompleted
    protected void created() {
        pinnedOverlays = new ArrayList<>();

        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        insideDown = matchContainer((int) event.getRawX(), (int) event.getRawY());
                        break;
                    case MotionEvent.ACTION_UP:
                        insideUp = matchContainer((int) event.getRawX(), (int) event.getRawY());
                        screenTap();
                        break;
                }
                // Returning true consumes every event on the root, including moves, so the down is
                // kept and the matching up is delivered here.
                return true;
            }
        });

    }

    @Override
    public void pinOverlay(String overlayName) {
        pinnedOverlays.add(overlayName);
    }

    @Override
    public void unpinOverlay(String overlayName) {
        pinnedOverlays.remove(overlayName);
    }


}
