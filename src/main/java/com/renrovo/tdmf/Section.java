package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields default to an empty string and an empty array, so lookups on Section.empty return
 * Item.empty, -1 or an empty list.
 */
public class Section implements Serializable {

    private static final long serialVersionUID = -6816812771201638374L;

    public static final Section empty = new Section();

    /**
     * 	Gets the id.
     */
    public String ID = "";

    /**
     * 	Gets the title.
     */
    public String Title = "";

    /**
     * 	Gets the list of items.
     */
    public Item[] Items = new Item[0];

    /**
     * Get Section identifier.
     * @return Section identifier.
     */
    public String getID() {
        return ID;
    }

    /**
     * Get section title.
     * @return Section title.
     */
    public String getTitle() {
        return Title;
    }

    /**
     * Get items belonging to the section.
     * @return The list of Items.
     */
    public List<Item> getItems() {
        // Fixed-size view; setting an element writes through to Items.
        return Arrays.asList(Items);
    }


    /**
     * Get a given item inside the Section content.
     * @param id The item's id.
     * @return The looked after Item, or Item.empty if none.
     */
    public Item getItem(final String id) {
        // Returns the first item whose ID equals id, and never null. An item with a null ID
        // throws.
        for(final Item c : Items) {
            if(c.ID.equals(id)) {
                return c;
            }
        }
        return Item.empty;
    }

    /**
     * Returns Section's items belonging to a certain category.
     * @param categoryId The id (category.ID) of the category to filter for.
     * @return A list of items belonging to the specified category.
     */
    public List<Item> forCategory(final String categoryId) {
        final List<Item> e = new ArrayList<Item>();
        for(final Item i : Items) {
            // Every item needs a non-null Category_2 with a non-null ID here; Item.ByCategory is
            // the null-tolerant path.
            if(i.Category_2.ID.equals(categoryId)) {
                e.add(i);
            }
        }
        return e;
    }

    /**
     * Position of the first item with this ID, or -1.
     */
    public int indexForID(String id) {
        for(int i = 0; i < Items.length; i++) {
            final Item c = Items[i];
            if(c.ID.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the first item carrying this state, or -1.
     */
    public int indexForState(String state) {
        for(int i = 0; i < Items.length; i++) {
            final Item c = Items[i];
            if(c.hasState(state)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return  "Section(ID=" + getID() + ", Title=" + getTitle() +  ", Items=" + getItems() + ")";
    }
}
