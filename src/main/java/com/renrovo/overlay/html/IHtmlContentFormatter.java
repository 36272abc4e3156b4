package com.renrovo.overlay.html;

/**
 * Rewrites downloaded overlay HTML before it is shown.
 */
public interface IHtmlContentFormatter {
	String format(String html);
}
