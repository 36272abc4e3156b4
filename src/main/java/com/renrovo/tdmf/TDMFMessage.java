/*
 * Serializable model of a message made of an ID, a version, a build date and an array of Sections.
 * equals and hashCode both use ID, Sections and Version but not BuildDate, so two messages built
 * at different times still compare equal; getSection looks up a section by its ID.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.Arrays;

import org.joda.time.DateTime;

public class TDMFMessage implements Serializable {

    private static final long serialVersionUID = -8250782965591274501L;
    public String ID;

    public Section[] Sections;

    public DateTime BuildDate;

    public String Version;

    public static final TDMFMessage empty = new TDMFMessage();

    /**
     * Defaults: no sections, a build date taken at construction, Version "1.0.0" and an empty ID;
     * a parsed message that lacks one of these fields keeps its default.
     */
    public TDMFMessage() {
        this.Sections = new Section[0];
        this.BuildDate = DateTime.now();
        this.Version = "1.0.0";
        this.ID = "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TDMFMessage other = (TDMFMessage) obj;
        if (ID == null) {
            if (other.ID != null)
                return false;
        } else if (!ID.equals(other.ID))
            return false;
        if (!Arrays.equals(Sections, other.Sections))
            return false;
        if (Version == null) {
            if (other.Version != null)
                return false;
        } else if (!Version.equals(other.Version))
            return false;
        return true;
    }

    /**
     * Linear scan with case-sensitive equals on each section's ID; returns the first match, or
     * Section.empty when none matches or the array is empty.
     */
    public Section getSection(String tid) {
        for (Section section: Sections) {
            if (section.ID.equals(tid)) {
                return section;
            }
        }

        return Section.empty;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ID == null) ? 0 : ID.hashCode());
        result = prime * result + Arrays.hashCode(Sections);
        result = prime * result + ((Version == null) ? 0 : Version.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TDMFMessage [ID=" + ID + ", Version=" + Version
                + ", BuildDate=" + BuildDate + ", " + "Sections="
                + Arrays.toString(Sections) + "]";
    }

}
