/*
 * Turns each section message into a list of items and offers views of it: flat, filtered by title
 * or tag, grouped by category, or flattened with category headers. subscriptionOnNext rebuilds the
 * list from the section matching this model's name, or sets it to null on loading, empty or error
 * states; BaseModel then signals listeners. Views are computed on every call: getContent picks the
 * filter, the grouping step orders categories by first appearance, and the inline view flattens
 * the groups.
 */
package renrovo.sports.models.generic;

import com.renrovo.common.ILogger;
import com.renrovo.common.Iterables;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.Predicate;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedSpacer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ItemsBaseModel extends BaseModel {
    /**
     * Separate from BaseModel's private field of the same name; null means no usable content,
     * while an empty list means the section was missing or had no items.
     */
    private ArrayList<ExtendedItem> mContentItems;
    private Section mSection;
    private String mTitle;
    private boolean mUsesSpacers;

    public ItemsBaseModel(IObservable<ExtendedTDMFMessage> tdmfObservable, String sectionName, ILogger logger) {
        super(tdmfObservable, sectionName, logger);
        this.mTitle = "";
        this.mUsesSpacers = false;
    }

    // Groups items by their category, keeping the order in which categories first appear
    private LinkedHashMap<ExtendedCategory, ArrayList<Object>> getUnflattenedCategoriesAndItemsFromItems(List<ExtendedItem> items) {
        LinkedHashMap<ExtendedCategory, ArrayList<Object>> categoriesAndItems = new LinkedHashMap();
        ExtendedCategory mCurrentCategory = null;
        // A null or empty list, which getContent can return, yields an empty map, so grouping
        // callers need no null check.
        if (items == null || items.size() <= 0) {
            return categoriesAndItems;
        }
        this.mLogger.debug("ItemsBaseModel getUnflattenedCategoriesAndItemsFromItems, items = " + items.size());
        for (ExtendedItem currentItem : items) {
            try {
                // Skips the empty sentinel, items with an empty ID and items with the empty
                // category, with a warning; an item whose ID is null throws here and is caught
                // below, so one bad item does not stop the loop.
                if (currentItem == ExtendedItem.empty || currentItem.ID.equals("") || currentItem.Category_2 == Category.empty) {
                    this.mLogger.warning("ItemsBaseModel getUnflattenedCategoriesAndItemsFromItems item is empty or has no ID");
                } else {
                    // A new category object is built per item, so grouping relies on
                    // ExtendedCategory equality: A in X, B in Y, C in X give {X: [A, C], Y: [B]}
                    // when both X objects are equal. A HashMap put keeps the existing key, so the
                    // first item's category and images stay on the key.
                    ExtendedCategory itemCategory = new ExtendedCategory(currentItem.Category_2, currentItem.DateTime, currentItem.Extensions);
                    itemCategory.setImages(currentItem.Images);
                    if (!categoriesAndItems.containsKey(itemCategory)) {
                        if (categoriesAndItems.size() != 0) {
                            categoriesAndItems.put(mCurrentCategory, (ArrayList) categoriesAndItems.get(mCurrentCategory));
                        }
                        mCurrentCategory = itemCategory;
                        categoriesAndItems.put(mCurrentCategory, new ArrayList());
                    }
                    ArrayList<Object> items2 = (ArrayList) categoriesAndItems.get(itemCategory);
                    items2.add(currentItem);
                    categoriesAndItems.put(itemCategory, items2);
                }
            } catch (Exception exc) {
                this.mLogger.error("ItemsBaseModel getUnflattenedCategoriesAndItemsFromItems exception = " + exc.getMessage());
            }
        }
        return categoriesAndItems;
    }

    private static Predicate<ExtendedItem> itemContainsTitle() {
        return new Predicate<ExtendedItem>() {
            public Boolean invoke(ExtendedItem object) {
                // Case-insensitive substring match against the shared filter; an empty title never
                // matches. For example, filter "cup" keeps "World Cup Final".
                if (object.Title.equals("") || !object.Title.toLowerCase().contains(ItemsBaseModel.getStaticContentFilter().toLowerCase())) {
                    return false;
                }
                return true;
            }
        };
    }

    private static Predicate<ExtendedItem> itemDoesntHaveTag(final String tag) {
        return new Predicate<ExtendedItem>() {
            public Boolean invoke(ExtendedItem object) {
                // Null items fail both tag predicates, so they appear in neither the with view nor
                // the without view.
                if (object == null || object.hasTag(tag)) {
                    return false;
                }
                return true;
            }
        };
    }

    private static Predicate<ExtendedItem> itemHasTag(final String tag) {
        return new Predicate<ExtendedItem>() {
            public Boolean invoke(ExtendedItem object) {
                if (object == null || !object.hasTag(tag)) {
                    return false;
                }
                return true;
            }
        };
    }

    public void dispose() {
        super.dispose();
        this.mContentItems = null;
    }

    @Deprecated
    public List<ExtendedItem> findByState(String state) {
        List<ExtendedItem> retVal = new ArrayList();
        // This check reads the stored items directly, so a title filter does not hide them.
        if (this.mContentItems != null) {
            Iterator it = this.mContentItems.iterator();
            while (it.hasNext()) {
                ExtendedItem currentItem = (ExtendedItem) it.next();
                for (int i = 0; i < currentItem.States.length; i++) {
                    if (state.equals(currentItem.States[i])) {
                        retVal.add(currentItem);
                    }
                }
            }
        }
        return retVal;
    }

    public List<ExtendedItem> getContent() {
        return getContent(null, true);
    }

    public List<ExtendedItem> getContent(String tag, boolean with) {
        try {
            // A non-empty title filter wins and ignores tag and with. With no tag, the stored list
            // itself is returned, so callers see its later clearing and refilling. A tag gives a
            // new list of items having it when with is true, or lacking it when false. Any
            // exception yields null.
            if (getContentFilter() != null && !getContentFilter().equals("")) {
                return getContentItemsFilteredByTitle();
            } else if (tag == null || tag.equalsIgnoreCase("")) {
                return this.mContentItems;
            } else if (with) {
                if (this.mContentItems != null) {
                    return Iterables.monoFrom(this.mContentItems).where(itemHasTag(tag)).toList();
                }
                return null;
            } else if (this.mContentItems != null) {
                return Iterables.monoFrom(this.mContentItems).where(itemDoesntHaveTag(tag)).toList();
            } else {
                return null;
            }
        } catch (Exception exc) {
            this.mLogger.error("ItemsBaseModel getContent exception = " + exc.getMessage());
            return null;
        }
    }

    /**
     * Unlike getContent, any failure here gives an empty list rather than null.
     */
    public List<ExtendedItem> getContentItemsFilteredByTitle() {
        try {
            return Iterables.monoFrom(this.mContentItems).where(itemContainsTitle()).toList();
        } catch (Exception exc) {
            this.mLogger.error("ItemsBaseModel getContentItemsFilteredByTitle exception = " + exc.getMessage());
            return new ArrayList();
        }
    }

    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContent() {
        return getGroupedContent(null, true);
    }

    /**
     * Grouping starts from getContent, so the title filter or tag applies before categories form.
     * With spacers on, one ExtendedSpacer for the category goes at the end of its list; the lists
     * are new on each call, so spacers do not pile up.
     */
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContent(String tag, boolean with) {
        Map retVal = new LinkedHashMap();
        for (Map.Entry<ExtendedCategory, ArrayList<Object>> entry : getUnflattenedCategoriesAndItemsFromItems(getContent(tag, with)).entrySet()) {
            ArrayList<Object> itemsInCategory = (ArrayList) entry.getValue();
            if (isUsesSpacers()) {
                itemsInCategory.add(new ExtendedSpacer((Category) entry.getKey(), entry.getKey().Extensions));
            }
            retVal.put(entry.getKey(), itemsInCategory);
        }
        this.mLogger.debug("ItemsBaseModel getGroupedContent size = " + retVal.size());
        return retVal;
    }

    public ArrayList<Object> getInlineGroupedContent() {
        return getInlineGroupedContent(null, true);
    }

    // Flattens the grouped content: each category followed by its items
    public ArrayList<Object> getInlineGroupedContent(String tag, boolean with) {
        ArrayList<Object> retVal = new ArrayList();
        // Availability is checked with no tag, so a tagged query returns an empty list whenever
        // the untagged view is empty. Groups X: [A, C] and Y: [B] flatten to [X, A, C, Y, B], with
        // a spacer after each group's items when enabled.
        if (isContentAvailable()) {
            for (Map.Entry<ExtendedCategory, ArrayList<Object>> entry : getGroupedContent(tag, with).entrySet()) {
                retVal.add(entry.getKey());
                retVal.addAll((Collection) entry.getValue());
            }
            this.mLogger.debug("ItemsBaseModel getInlineGroupedContent size = " + retVal.size());
        } else {
            this.mLogger.warning("ItemsBaseModel getInlineGroupedContent content NOT available!");
        }
        return retVal;
    }

    protected Section getSection() {
        return this.mSection;
    }

    public String getTitleFromContent() {
        return this.mTitle;
    }

    public boolean isContentAvailable() {
        return isContentAvailable(null, true);
    }

    public boolean isContentAvailable(String tag, boolean with) {
        // getContent runs twice, so a filtered view is built twice; null and empty both count as
        // unavailable.
        if (getContent(tag, with) == null || getContent(tag, with).size() <= 0) {
            return false;
        }
        return true;
    }

    public boolean isUsesSpacers() {
        return this.mUsesSpacers;
    }

    public void setGroupedContent() {
    }

    public void setInlineGroupedContent() {
    }

    protected void setSection(Section section) {
        this.mSection = section;
    }

    public void setTitleFromContent(Section section) {
        // A missing section leaves the title empty rather than null.
        this.mTitle = section != null ? section.Title : "";
        this.mLogger.verbose("ItemsBaseModel setTitleFromContent mTitle = " + this.mTitle);
    }

    public void setUsesSpacers(boolean usesSpacers) {
        this.mUsesSpacers = usesSpacers;
    }

    /**
     * Does not call super, so the base logging hook is skipped; BaseModel's observer signals
     * listeners only after this returns.
     */
    public void subscriptionOnNext(ExtendedTDMFMessage obj) {
        // Loading, empty and error states set the list to null, so isContentAvailable stays false
        // until a later message brings content.
        if (obj.getMessageState() == ExtendedTDMFMessage.STATE.LOADING) {
            this.mContentItems = null;
            this.mLogger.debug("ItemsBaseModel configObservable onNext section_name = " + this.mSectionName + " LOADING!");
        } else if (obj.getMessageState() == ExtendedTDMFMessage.STATE.EMPTY || obj.getMessageState() == ExtendedTDMFMessage.STATE.ERROR) {
            this.mContentItems = null;
            this.mLogger.debug("ItemsBaseModel configObservable onNext section_name = " + this.mSectionName + " EMPTY OR ERROR!" + ", state = " + obj.getMessageState());
        } else {
            // The existing list is reused and cleared, so lists handed out earlier by an
            // unfiltered, untagged getContent change along with it.
            if (this.mContentItems == null) {
                this.mContentItems = new ArrayList();
            } else {
                this.mContentItems.clear();
            }
            // The section is looked up by this model's section name; if it is absent, the list
            // stays empty but non-null and the title becomes empty.
            setSection(obj.getSection(getSectionName()));
            setTitleFromContent(getSection());
            if (getSection() != null) {
                Iterator it = getSection().getItems().iterator();
                while (it.hasNext()) {
                    this.mContentItems.add(new ExtendedItem(false, (Item) it.next()));
                }
            }
            this.mLogger.debug("ItemsBaseModel configObservable onNext section_name = " + this.mSectionName + " mContentItems = " + this.mContentItems.size());
        }
    }
}
