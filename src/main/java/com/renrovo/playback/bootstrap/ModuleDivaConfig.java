/*
 * Holds the playback module's view, layout and failure settings as public final fields that are
 * assigned once in the constructor and never changed afterwards. Each DivaFailureDef pairs a
 * Failure subclass with the int ids and result code listed for it.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.failure.Failure;

import java.util.Arrays;
import java.util.List;

public class ModuleDivaConfig {


	public final String spoileringTimelineCollectionName;
	public final String spoileringTimelineActionName;
	public final int videoViewId;
	public final int alertDefaultLayoutId;
	public final int rootLayoutId;
	public final int visualCueLayoutId;
	public final boolean modal;
	
	public final List<DivaFailureDef> failureDefinitions;
	
	/**
	 * The parameter order differs from the field order: rootLayoutId comes before videoViewId
	 * here, so callers must follow this signature rather than the field list.
	 */
	public ModuleDivaConfig(String spoileringTimelineCollectionName, String spoileringTimelineActionName, int rootLayoutId, int videoViewId, int alertDefaultLayoutId, int visualCueLayoutId, boolean modal, DivaFailureDef... failures) {
		this.spoileringTimelineCollectionName = spoileringTimelineCollectionName;
		this.spoileringTimelineActionName = spoileringTimelineActionName;
		this.rootLayoutId = rootLayoutId;
		this.videoViewId= videoViewId;
		this.alertDefaultLayoutId=alertDefaultLayoutId;
		this.visualCueLayoutId=visualCueLayoutId;
		this.modal=modal;
		// Arrays.asList wraps the varargs array in a fixed-size list, so add and remove throw
		// UnsupportedOperationException. With no failures given, the list is empty, and an
		// explicit null array throws NullPointerException.
		this.failureDefinitions = Arrays.asList(failures);
	}

	public static class DivaFailureDef {
		
		public final Class<? extends Failure> errorClass;
		public final int messageResId;
		
		public final int titleResId;
		public final int actionClickResId;
		public final int actionClickResultCode;
		public final int actionCancelResId;
	
		/**
		 * titleResId comes before messageResId here, the opposite of the field order.
		 */
		public DivaFailureDef(Class<? extends Failure> errorClass, int titleResId, int messageResId, int actionClickResId, int actionClickResultCode, int actionCancelResId) {
			this.errorClass = errorClass;
			this.messageResId = messageResId;
			this.titleResId = titleResId;
			this.actionClickResId = actionClickResId;
			this.actionClickResultCode = actionClickResultCode;
			this.actionCancelResId = actionCancelResId;
		}
	}	
	
	
}
