/*
 * Copy of an Item that adds a Selected flag, plus ByCategory, a function that maps an item to its
 * Category_2 for grouping.
 */
package renrovo.sports.data;

import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;

public class ExtendedItem extends Item {

	private static final long serialVersionUID = 6868467712672710849L;

    /**
     * A null item or a null category both map to Category.empty, so the key is never null.
     */
    public static final Func<ExtendedItem, Category> ByCategory = new Func<ExtendedItem, Category>() {

        @Override
        public Category invoke(ExtendedItem input) {
            if (input == null)
                return Category.empty;
            Category category = input.Category_2;
            return (category == null) ? Category.empty : category;
        }
    };

	public boolean Selected = false;

	public ExtendedItem(boolean selected, Item atom) {

        if(atom.hasState("isCurrent"))
        {
            setSelected(true);
        }
        else
        {
            setSelected(false);
        }

		// The selected argument is applied last, so it is the value the item ends up with.
		setSelected(selected);
		// Fields are assigned, not cloned, so arrays and maps are shared with atom.
		ID = atom.ID;
		Title = atom.Title;
        Subtitle = atom.Subtitle;
		Description = atom.Description;
		Category_2 = atom.Category_2;
		DateTime = atom.DateTime; 
		Url = atom.Url;
		ContentType = atom.ContentType;
		LinkTitle = atom.LinkTitle;
		States = atom.States;
		Behaviors = atom.Behaviors;
		StateLabel = atom.StateLabel;
		Images = atom.Images;
		Extensions = atom.Extensions;
	}

    //empty constructor
    public ExtendedItem() {
    }
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	@Override
	public boolean hasBehavior (String behave) {
		// Exact, case-sensitive match; Behaviors must be non-null.
		for(String b : this.Behaviors) {
			if(b.equals(behave)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
    @Override
    public String toString() {    	
        return  "ExtendedItem selected = " + this.Selected + ", ID='" + ID + '\'' + ", Title='" + Title + "'";
    }

    public String toStringAll() {
        return "ExtendedItem selected = " + this.Selected + ", " + this.toString();
    }

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
        // Returns early when the value is unchanged.
        if(Selected == selected)
            return;
        Selected = selected;
	} 
    
}
