/*
 * Top-level message holding sections, found by ID through getSection.
 */
package com.renrovo.diva.tdmf;

import java.io.Serializable;

import org.joda.time.DateTime;

public class TDMFMessage implements Serializable  {

	private static final long serialVersionUID = -8250782965591274501L;
	public static final TDMFMessage empty = new TDMFMessage();
	public DateTime BuildDate;
	public String ID;
	public Section[] Sections = new Section[] {};
	public String Version;
	{
		// Each instance, including empty, is stamped with the time it was created.
		BuildDate = DateTime.now();
		Version = "1.0.0";
		ID = "";
	}

	public Section getSection(String name) {
		for (Section section : Sections) {
			if (section.ID.equals(name)) {
				return section;
			}
		}
		// A missing ID gives Section.empty, never null.
		return Section.empty;
	}
}
