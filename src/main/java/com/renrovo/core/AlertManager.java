/*
 * Builds, shows and dismisses overlay alerts added to the injected root view. build returns an
 * Alert that is both its own builder and the alert: the setters fill the title, message and button
 * fields, and create returns the same object. show inflates its layout through the view binder,
 * passing the alert itself in. alerts tracks the shown ones so that clearAllAlerts can dismiss
 * them all.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.diva.binding.interfaces.IViewBinder;
import com.renrovo.diva.ioc.IInjector;
import com.renrovo.diva.reactive.Action;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.ArrayList;
import java.util.List;

public class AlertManager implements IAlertManager {
	
	/**
	 * This is an inner class rather than a static one, since it reads context, config, rootView,
	 * viewBinder and alerts from the manager.
	 */
	private class Alert implements IAlertBuilder, IAlert {
		
	    private View view = null;
	    private Action<IAlert> action = null;
	    private String title = "";
	    private String message = "";
	    private boolean dismissButtonEnabled;
	    private String dismissButtonText = "";
	    private boolean actionButtonEnabled;
	    private String actionButtonText = "";
	    /**
	     * Read when the Alert is constructed, so config must be injected before build is called.
	     */
	    private int layoutId = config.alertDefaultLayoutId;
		
		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}

		public boolean isDismissButtonEnabled() {
			return dismissButtonEnabled;
		}

		public String getDismissButtonText() {
			return dismissButtonText;
		}

		public boolean isActionButtonEnabled() {
			return actionButtonEnabled;
		}

		public String getActionButtonText() {
			return actionButtonText;
		}
        
		public void doDismiss() {
			dismiss();
		}

		public void doAction() {
		    if (action == null)
		    	return;
		    
		    action.invoke(this);
		}
		
		@Override
		public void dismiss() {
			// Runs whether or not the alert is shown, and view is set to null so that a later show
			// inflates a fresh one.
			alerts.remove(this);
			
			if (view == null) 
				return;

			rootView.removeView(view);
			viewBinder.clearBindingForViewAndChildren(view);
			view = null;
		}

		@Override
		public void show() {
			// A second show while the view exists does nothing, so an alert is never added twice.
			if (view != null) 
				return;

		    view = viewBinder.inflate(context, this, layoutId, null);
		    
		    rootView.addView(view);
		    view.bringToFront();
		    
		    alerts.add(this);
		}
		
		@Override
		public IAlert create() {
			return this;
		}	
		
		@Override
		public IAlertBuilder setCustomLayout(int layoutResId) {
			layoutId = layoutResId;
			return this;
		}

		@Override
		public IAlertBuilder setTitle(int resString) {
			// A resource id that is 0 or below, or that is not found, keeps the current title; the
			// same holds for the other int setters.
			title = safeGetString(resString, title);
		    return this;
		}

		@Override
		public IAlertBuilder setTitle(String value) {
			// Id 0 skips the lookup, so this just passes the value through, turning null into an
			// empty string.
			title = safeGetString(0, value);
			return this;
		}

		@Override
		public IAlertBuilder setMessage(int resString) {
			message = safeGetString(resString, message);
		    return this;
		}

		@Override
		public IAlertBuilder setMessage(String value) {
			message = safeGetString(0, value);
		    return this;
		}

		@Override
		public IAlertBuilder setDismissButton(int resString) {
			dismissButtonEnabled = true;
			dismissButtonText = safeGetString(resString, dismissButtonText);
		    return this;
		}
		
		@Override
		public IAlertBuilder setDismissButton(String value) {
			dismissButtonEnabled = true;
		    dismissButtonText = safeGetString(0, value);
		    return this;
		}

		@Override
		public IAlertBuilder setActionButton(int resString, Action<IAlert> value) {
		    actionButtonEnabled = true;
		    action = value;
		    actionButtonText = safeGetString(resString, actionButtonText);
		    return this;
		}

		@Override
		public IAlertBuilder setActionButton(String text, Action<IAlert> value) {
		    actionButtonEnabled = true;
		    action = value;
		    actionButtonText = safeGetString(0, text);
		    return this;
		}
		
	}	
	

	private List<IAlert> alerts;

	@IInjector.Inject private Context context;
	@IInjector.Inject private ModuleDivaConfig config;
	@IInjector.Inject private Activity activity;
	@IInjector.Inject private ViewGroup rootView;
	@IInjector.Inject private IViewBinder viewBinder;

	@IInjector.InjectCompleted
	protected void created() {
		alerts = new ArrayList<IAlert>();
	}

	/**
	 * Returns the string for a positive id, else defaultResult; a missing resource also falls
	 * back, and null always becomes an empty string.
	 */
	private String safeGetString(int id, String defaultResult) {
		String res;

		res = defaultResult;
		try {
			if (id > 0) {
				res = context.getResources().getString(id);
			}
		} catch (Resources.NotFoundException e) {}

		if (res == null)
			res = "";

		return res;
	}

	@Override
	public IAlertBuilder build() {
		return new Alert();
	}

	@Override
	public void clearAllAlerts() {
		// Iterates a copy because each dismiss removes the alert from alerts.
		for(IAlert alert : new ArrayList<IAlert>(alerts)) {
			alert.dismiss();
		}
		
		alerts.clear();
	}
}
