/*
 * Holds one content entry with its category, images, tags and extension values. An instance
 * initializer gives every field except DateTime a non-null default, so the lookup methods can
 * compare without null checks. hasTag checks states before behaviors, and imageFor falls back to
 * Image.empty. ByCategory maps an item to its category and never returns null.
 */
package com.renrovo.diva.tdmf;

import com.renrovo.diva.reactive.Func;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class Item implements Serializable  {

	private static final long serialVersionUID = -6397721676196567485L;
	/**
	 * Returns the shared Category.empty for a null item or a null category, so grouping code can
	 * always call equals and hashCode on the result.
	 */
	public final static Func<Item, Category> ByCategory = new Func<Item, Category>() {
        @Override
        public Category invoke(Item input) {
            // the type is qualified because the field "Category" hides it here
            if (input == null)
                return com.renrovo.diva.tdmf.Category.empty;

            if (input.Category == null)
                return com.renrovo.diva.tdmf.Category.empty;

            return input.Category;
        }
    };
    /**
     * One shared instance with public writable fields; writing into it changes it for every caller
     * that gets it from Section.getItem.
     */
    public final static Item empty = new Item();
    public String[] Behaviors;
    public Category Category;
    public String ContentType;
    public DateTime DateTime;
    public String Description;
    public Map<String, Object> Extensions;
    public Image[] Images;
    public String ID;
    public String LinkTitle;
    public String StateLabel;
    public String[] States = new String[] {};
    public String Subtitle;
    public String Title;
    public String Url;
    {
        Behaviors = new String[] {};
        Images = new Image[] {};
        Extensions = new HashMap<String, Object>();
        ID = "";
        Title = "";
        Subtitle = "";
        Description = "";
        Category = new Category();
        Url = "";
        ContentType = "";
        LinkTitle = "";
        StateLabel = "";
    }

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    public Object getExtension(String key) {
        if (Extensions.containsKey(key)) {
            return Extensions.get(key);
        }
        return null;
    }

    public boolean hasBehavior(String behavior) {
        for (String b : Behaviors) {
            if (b.equals(behavior)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasState(String state) {
        for (String s : States) {
            if (s.equals(state)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTag(String tag) {
        return hasState(tag) || hasBehavior(tag);
    }

    public Image imageFor(String name, String size) {
        for (Image image : Images) {
            // Both Name and Size must match exactly, and the first match in array order wins.
            if (image.Name.equals(name) && image.Size.equals(size)) {
                return image;
            }
        }
        return Image.empty;
    }

    
	@Override
	public String toString() {
		return "Item [Category=" + Category + ", Title=" + Title + ", Description=" + Description + "]";
	}
}
