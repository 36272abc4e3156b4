package com.renrovo.core.interfaces;

import android.view.View;

/**
 * Places views by id into named locations and animates them in and out.
 */
public interface IViewManager {
    public IViewManager addViewById(String id, View view, String location, String animation);
    public IViewManager removeViewByid(String id, View[] out);
    public IViewManager enterViewById(String id);
    public IViewManager exitViewById(String id);
}
