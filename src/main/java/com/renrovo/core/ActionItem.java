/*
 * Base view model for a named, titled action that subclasses run and cancel, raising Name, Title
 * and Running property change events.
 */
package com.renrovo.core;

import com.renrovo.diva.interactive.ViewModel;

public abstract class ActionItem extends ViewModel {
	private String name;
	private String title;
	private boolean running;
	
	public ActionItem() {
		this("","");
	}

	public ActionItem(String name, String title) {
		this.name = name;
		this.title = title;
	}
	
	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public boolean isRunning() {
		return running;
	}
	
	public void setName(String value) {
		name = value; raisePropertyChanged("Name");
	}
	/**
	 * Only a real change raises Running, so repeated calls with the same value stay silent, while
	 * setName and setTitle raise on every call.
	 */
	protected void setRunning(boolean value) { 
		if (running == value) return;
		running = value; raisePropertyChanged("Running"); 
	}
	public void setTitle(String value) {
		title = value; raisePropertyChanged("Title");
	}

	public abstract void cancel();
	public abstract void run();

	@Override
	public void dispose() {
		super.dispose();
	}
}
