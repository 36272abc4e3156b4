/*
 * Lets a component be given a logger after it is constructed.
 */
package com.renrovo.diva.common;

public interface ILoggable {
	void setLogger(ILogger logger);
}
