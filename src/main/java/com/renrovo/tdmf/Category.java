/*
 * Serializable category with an ID and a description. The no-argument constructor sets both to
 * empty strings. Because equals and hashCode both use only ID, a Category works as a map or set
 * key by its ID.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identity is the ID alone, so categories with the same ID are equal whatever their descriptions.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 3187052210947631128L;

    public static final Category empty = new Category();

    public String ID;

    public String Description;

    public Category() {
        this("", "");
    }

    public Category(String id, String description) {
        ID = id;
        Description = description;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact-class check keeps a subclass instance from equalling a Category, and
        // Objects.equals lets two null IDs match.
        return obj != null && getClass() == obj.getClass() && Objects.equals(ID, ((Category) obj).ID);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null ID, which agrees with equals treating null IDs as
        // equal.
        return Objects.hashCode(ID);
    }

    @Override
    public String toString() {
        return "Category [ID=" + ID + ", Description=" + Description + "]";
    }
}
