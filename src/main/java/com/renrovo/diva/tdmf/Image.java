/*
 * Image variant with Name, Size and Url, each defaulting to an empty string.
 */
package com.renrovo.diva.tdmf;

import java.io.Serializable;

public class Image implements Serializable  {

	private static final long serialVersionUID = 6645921519224855840L;
	public final static Image empty = new Image();
	public String Name = "";
	public String Size;
	public String Url = "";
	{
		Size = "";
	}
}
