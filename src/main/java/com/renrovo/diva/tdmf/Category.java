/*
 * Describes a category identified by ID, with a Description for display. Equality and hashing use
 * ID alone, so two categories with the same ID but different descriptions are equal and collide in
 * maps.
 */
package com.renrovo.diva.tdmf;

import java.io.Serializable;

public class Category implements Serializable  {

    private static final long serialVersionUID = 7341391565882860351L;
    /**
     * Shared default with an empty ID and description, returned by Item.ByCategory for a missing
     * category.
     */
    public final static Category empty = new Category();
    public String Description;
    public String ID = "";

    public Category() {
        Description = "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Category other = (Category) obj;

        if (ID == null) {
            if (other.ID != null)
                return false;
        } else if (!ID.equals(other.ID))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null ID hashes to 31, matching equals, where two null IDs are equal.
        result = prime * result + ((ID == null) ? 0 : ID.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Category [Description=" + Description + "]";
    }
}
