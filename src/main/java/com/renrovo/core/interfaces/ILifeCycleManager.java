/*
 * Declares a lifecycle controller that holds a State value and lets listeners register to hear
 * about it through onStatuChanged. It also exposes an arguments Bundle and offers close with or
 * without a result code and a data Bundle.
 */
package com.renrovo.core.interfaces;

import android.os.Bundle;

public interface ILifeCycleManager {

    public static final String RESULT_PROPAGATE_CLOSE = "PropagateClose";

    public interface ILifeCycleListener {
        public void onStatuChanged(State state);
    }

    public enum State {None, Created, Background, Foreground, Destroyed}

    public void close();

    public void close(int resultCode, Bundle data);

    public Bundle getArguments();

    public void addListener(ILifeCycleListener listener);

    public void removeListener(ILifeCycleListener listener);

    public State getCurrentState();

    public void setCurrentState(State currentState);
}
