/*
 * Groups an array of items under an ID and a title, and offers lookups over them.
 */
package com.renrovo.diva.tdmf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Section implements Serializable  {

	private static final long serialVersionUID = -6816812771201638374L;
	public static final Section empty = new Section();
	public String ID;
	public Item[] Items = new Item[] {};
	public String Title;
	{
		ID = "";
		Title = "";
	}


	public List<Item> forCategory(String category) {
		List<Item> output = new ArrayList<Item>();

		for (Item item : Items) {
			// Compares by category ID, so items whose categories have equal IDs but different
			// descriptions are returned together.
			if (item.Category.ID.equals(category)) {
				output.add(item);
			}
		}

		return output;
	}

	public String getID() {
		return ID;
	}

	public Item getItem(String id) {
		for (Item item : Items) {
			if (item.ID.equals(id)) {
				return item;
			}
		}

		// A missing ID gives Item.empty rather than null, while indexForID gives -1.
		return Item.empty;
	}

	public List<Item> getItems() {
		// The list is fixed-size and backed by Items, so set writes through and add throws.
		return Arrays.asList(Items);
	}

	public String getTitle() {
		return Title;
	}

	public int indexForID(String id) {
		for (int i = 0; i < Items.length; i++) {
			if (Items[i].ID.equals(id)) {
				return i;
			}
		}

		return -1;
	}

	public int indexForState(String state) {
		for (int i = 0; i < Items.length; i++) {
			if (Items[i].hasState(state)) {
				return i;
			}
		}

		return -1;
	}
}
