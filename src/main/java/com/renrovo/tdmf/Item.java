package com.renrovo.tdmf;

import com.renrovo.reactive.Func;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Data node with public fields. Equality and hashing cover every field, so changing a field of an
 * item held as a HashMap key makes it unfindable.
 */
public class Item implements Serializable {

    private static final long serialVersionUID = -6397721676196567485L;

    /**
     * Shared instance returned by Section.getItem when no ID matches.
     */
    public static final Item empty = new Item();

    /**
     * Strings, arrays and the map start empty; DateTime stays null.
     */
    public Item() {
        this.Behaviors = new String[0];
        this.States = new String[0];
        this.Images = new Image[0];
        this.Extensions = new HashMap<String, Object>();
        this.ID = "";
        this.Title = "";
        this.Subtitle = "";
        this.Description = "";
        this.Category_2 = new Category();
        this.Url = "";
        this.ContentType = "";
        this.LinkTitle = "";
        this.StateLabel = "";
    }

    /**
     * Stores the given arrays and map themselves, nulls included. hasState, hasBehavior, imageFor
     * and getExtension need them non-null.
     */
    public Item(String id, String title, String subtitle, String description,
                Category category, DateTime dateTime, String url,
                String contentType, String linkTitle, String[] states,
                String[] behaviors, String stateLabel, Image[] images, Map<String, Object> extensions) {
        this.ID = id;
        this.Title = title;
        this.Subtitle = subtitle;
        this.Description = description;
        this.Category_2 = category;
        this.DateTime = dateTime;
        this.Url = url;
        this.ContentType = contentType;
        this.LinkTitle = linkTitle;
        this.States = states;
        this.Behaviors = behaviors;
        this.StateLabel = stateLabel;
        this.Images = images;
        this.Extensions = extensions;
    }


    /**
     * Gets or sets the unique identifier.
     */
    public String ID;

    /**
     * Gets or sets the title.
     */
    public String Title;

    /**
     * Gets or sets the subtitle.
     */
    public String Subtitle;

    /**
     * Gets or sets the description.
     */
    public String Description;

    /**
     * Gets or sets the category.
     */
    public Category Category_2;

    /**
     * Gets or sets the date/time.
     */
    public DateTime DateTime;

    /**
     * Gets or sets the URL.
     */
    public String Url;

    /**
     * Gets or sets the content type.
     */
    public String ContentType;

    /**
     * Gets or sets the Link Title.
     */
    public String LinkTitle;

    /**
     * Gets or sets the states.
     */
    public String[] States;

    /**
     * Gets or sets the behaviors.
     */
    public String[] Behaviors;

    /**
     * 	Gets or sets the label for secondary state.
     */
    public String StateLabel;

    /**
     * Gets or sets the list of images.
     */
    public Image[] Images;

    /**
     * Gets or sets dictionary of extensions.
     */
    public Map<String, Object> Extensions;

    /**
     * Gets the extension object associated with the item under the given name.
     * @param extensionName Extension name.
     * @return The extension attached to the item. Null if it does
     * not exist.
     */
    public Object getExtension(String extensionName) {
        // Returns null both for a missing name and for a name mapped to null.
        if(Extensions.containsKey(extensionName)) {
            return Extensions.get(extensionName);
        }
        return null;
    }

    /**
     * Determines if the item has the specified behavior.
     * @param behavior Behavior to check.
     * @return True if the node has the specified behavior, otherwise false.
     */
    public boolean hasBehavior(String behavior) {
        for(String p : Behaviors) {
            // Case-sensitive exact match. A null entry in Behaviors throws; a null argument just
            // returns false.
            if(p.equals(behavior)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if item specifies a given state.
     * @param state The state to check for.
     * @return A value indicating whether the node includes the
     *         specified state or not.
     */
    public boolean hasState(String state) {
        for(String s : States) {
            if(s.equals(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if item has a given tag (meaning, ie a state or a behavior).
     * @param tag Tag to check for.
     * @return A value indicating whether the node includes the specified tag or not.
     */
    public boolean hasTag(String tag) {
        // States are checked first; a match in either list is enough.
        return hasState(tag) || hasBehavior(tag);
    }

    /**
     * A null item and a null category both map to Category.empty, so grouping never gets a null
     * key.
     */
    public static final Func<Item, Category> ByCategory = new Func<Item, Category>() {
        @Override
        public Category invoke(Item item) {
            if(item == null) {
                return Category.empty;
            }
            if(item.Category_2 == null) {
                return Category.empty;
            }
            return item.Category_2;
        }
    };

    public Image imageFor(String name, String size) {
        // The first image matching both name and size wins; the result is never null.
        for(final Image i : Images) {
            if(i.Name.equals(name) && i.Size.equals(size)) {
                return i;
            }
        }
        return Image.empty;
    }

    @Override
    public String toString() {
        return "Item{" +
                "ID='" + ID + '\'' +
                ", Title='" + Title + '\'' +
                ", Subtitle='" + Subtitle + '\'' +
                ", Description='" + Description + '\'' +
                ", Category=" + Category_2 +
                ", DateTime=" + DateTime +
                ", Url='" + Url + '\'' +
                ", ContentType='" + ContentType + '\'' +
                ", LinkTitle='" + LinkTitle + '\'' +
                ", States=" + Arrays.toString(States) +
                ", Behaviors=" + Arrays.toString(Behaviors) +
                ", StateLabel='" + StateLabel + '\'' +
                ", Images=" + Arrays.toString(Images) +
                ", Extensions=" + Extensions +
                '}';
    }

    /**
     * Arrays are compared element by element, so the same tags in another order make items
     * unequal. Joda DateTime.equals also compares chronology and zone, so one instant in two zones
     * is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        if (!Arrays.equals(Behaviors, item.Behaviors)) return false;
        if (Category_2 != null ? !Category_2.equals(item.Category_2) : item.Category_2 != null)
            return false;
        if (ContentType != null ? !ContentType.equals(item.ContentType) : item.ContentType != null)
            return false;
        if (DateTime != null ? !DateTime.equals(item.DateTime) : item.DateTime != null)
            return false;
        if (Description != null ? !Description.equals(item.Description) : item.Description != null)
            return false;
        if (Extensions != null ? !Extensions.equals(item.Extensions) : item.Extensions != null)
            return false;
        if (ID != null ? !ID.equals(item.ID) : item.ID != null) return false;
        if (!Arrays.equals(Images, item.Images)) return false;
        if (LinkTitle != null ? !LinkTitle.equals(item.LinkTitle) : item.LinkTitle != null)
            return false;
        if (StateLabel != null ? !StateLabel.equals(item.StateLabel) : item.StateLabel != null)
            return false;
        if (!Arrays.equals(States, item.States)) return false;
        if (Subtitle != null ? !Subtitle.equals(item.Subtitle) : item.Subtitle != null)
            return false;
        if (Title != null ? !Title.equals(item.Title) : item.Title != null)
            return false;
        if (Url != null ? !Url.equals(item.Url) : item.Url != null)
            return false;

        return true;
    }


    /**
     * Uses the same fields as equals, so equal items hash alike. Each step is result = 31 * result
     * + fieldHash, and null fields add 0.
     */
    @Override
    public int hashCode() {
        int result = ID != null ? ID.hashCode() : 0;
        result = 31 * result + (Title != null ? Title.hashCode() : 0);
        result = 31 * result + (Subtitle != null ? Subtitle.hashCode() : 0);
        result = 31 * result + (Description != null ? Description.hashCode() : 0);
        result = 31 * result + (Category_2 != null ? Category_2.hashCode() : 0);
        result = 31 * result + (DateTime != null ? DateTime.hashCode() : 0);
        result = 31 * result + (Url != null ? Url.hashCode() : 0);
        result = 31 * result + (ContentType != null ? ContentType.hashCode() : 0);
        result = 31 * result + (LinkTitle != null ? LinkTitle.hashCode() : 0);
        result = 31 * result + (States != null ? Arrays.hashCode(States) : 0);
        result = 31 * result + (Behaviors != null ? Arrays.hashCode(Behaviors) : 0);
        result = 31 * result + (StateLabel != null ? StateLabel.hashCode() : 0);
        result = 31 * result + (Images != null ? Arrays.hashCode(Images) : 0);
        result = 31 * result + (Extensions != null ? Extensions.hashCode() : 0);
        return result;
    }
}
