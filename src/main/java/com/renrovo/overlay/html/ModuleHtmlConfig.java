/*
 * Holds a layout id that is fixed at construction and only read afterwards.
 */
package com.renrovo.overlay.html;

public class ModuleHtmlConfig {
	private final int layoutId;

	public ModuleHtmlConfig(int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return layoutId;
	}
}
