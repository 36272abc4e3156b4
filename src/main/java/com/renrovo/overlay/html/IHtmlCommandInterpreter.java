package com.renrovo.overlay.html;

import com.renrovo.core.ActionItem;

/**
 * Runs the commands of an overlay link, or wraps them in an action item.
 */
public interface IHtmlCommandInterpreter {
	void doCommands(String senderOverlayName, String code);
	ActionItem getCommandActions(String senderOverlayName, String code);
	ActionItem getCommandActions(String senderOverlayName, String code, boolean forceClose);
}
