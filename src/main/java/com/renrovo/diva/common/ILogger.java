/*
 * A logging sink with several severity levels, a tagged debug call, and getLogger to derive a
 * logger for a given source object.
 */
package com.renrovo.diva.common;

public interface ILogger{
	void error(String message);
	void fail(String message);
	void warning(String message);
	void info(String message);
	void debug(String message);
	void verbose(String message);
	
	void d(String tag, String message);
	void d(String message);
	
	ILogger getLogger(Object from);
}
