/*
 * Declares an alert facility. build() returns a fluent builder whose setters return the builder so
 * calls chain, create() yields an IAlert that is shown or dismissed on its own, and clearAllAlerts
 * acts on all alerts at once.
 */
package com.renrovo.core.interfaces;

import com.renrovo.diva.reactive.Action;

public interface IAlertManager {
    IAlertBuilder build();
    void clearAllAlerts();

    interface IAlert {
        void show();
        void dismiss();
    }

    interface IAlertBuilder {
        IAlertBuilder setCustomLayout(int layoutResId);
        IAlertBuilder setTitle(int titleResId);
        IAlertBuilder setTitle(String title);
        IAlertBuilder setMessage(int messageResId);
        IAlertBuilder setMessage(String message);
        IAlertBuilder setDismissButton(int textResId);
        IAlertBuilder setDismissButton(String text);
        /**
         * Texts come in resource-id and plain-string overloads, and each button action is typed to
         * receive an IAlert.
         */
        IAlertBuilder setActionButton(int textResId, Action<IAlert> action);
        IAlertBuilder setActionButton(String text, Action<IAlert> action);
        IAlert create();
    }
}
