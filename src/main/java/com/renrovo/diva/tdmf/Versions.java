/*
 * Version string constants; Current is an alias of V1.
 */
package com.renrovo.diva.tdmf;

public final class Versions
{
	public static final String Beta = "1.0.0beta";
	public static final String V1 = "1.0.0";
	public static final String Current = V1;
}
