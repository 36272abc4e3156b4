/*
 * Keeps the current activity state, notifies registered listeners on each change, and closes the
 * activity with a result whose extras include the path composer's entries. Injection must complete
 * first, because created() builds the listener list and sets the starting state to None.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.path.IPathComposer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeCycleManager implements ILifeCycleManager {
    @IInjector.Inject
    private Activity activity;
    @IInjector.Inject
    private IPathComposer pathComposer;

    private State currentState;
    private List<ILifeCycleListener> listeners;

    /**
     * Copies each path composer entry into a new bundle as a string extra; an empty map gives an
     * empty bundle.
     */
    private Bundle bundleFromPathComposer() {
        Bundle result = new Bundle();
        Map<String,String> map = pathComposer.getEntries();
        for(String k: map.keySet()) {
            result.putString(k, map.get(k));
        }
        return result;
    }

    @Override
    public void addListener(ILifeCycleListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void close() {
        Intent intent = new Intent();
        intent.putExtras(bundleFromPathComposer());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void close(int resultCode, Bundle extra) {
        Intent intent = new Intent();
        // Starts from a copy of the caller's extras and then adds the path entries, so a path key
        // overrides an extra with the same name.
        Bundle result = new Bundle(extra);
        result.putAll(bundleFromPathComposer());
        intent.putExtras(result);
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    @IInjector.InjectCompleted
    protected void created() {
        this.currentState = State.None;
        this.listeners = new ArrayList<ILifeCycleListener>();
    }

    @Override
    public Bundle getArguments() {
        // Falls back to an empty bundle, so callers never get null when the activity was started
        // without extras.
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            return extras;
        }
        else {
            return new Bundle();
        }
    }

    @Override
    public State getCurrentState() {
        return this.currentState;
    }

    @Override
    public void removeListener(ILifeCycleListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void setCurrentState(State newState) {
        // The state is stored before notification, so a listener that calls getCurrentState sees
        // the new value. Listeners run in the order they were added.
        this.currentState = newState;
        for(ILifeCycleListener listener : listeners) {
            if(listeners.size() > 0){
                Log.e("LifeCycleManager","setting STATE with this list");
            }
            listener.onStatuChanged(newState);
        }
    }
}
