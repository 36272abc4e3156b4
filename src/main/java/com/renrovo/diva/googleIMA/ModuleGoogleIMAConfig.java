/*
 * Holds no settings, and its constructor takes no arguments.
 */
package com.renrovo.diva.googleIMA;

public class ModuleGoogleIMAConfig {

	public ModuleGoogleIMAConfig()
	{
	}
}
