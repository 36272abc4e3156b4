/*
 * Category that also carries an array of Image variants, is ordered by ID, and can look up one
 * image by name and size.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;

import java.io.Serializable;

public class CategoryWithImage extends Category implements Serializable, Comparable<CategoryWithImage> {

	private static final long serialVersionUID = 465267298641284282L;
	
    /**
     * Shared placeholder with empty ID and Description and a zero-length image array.
     */
    public static final CategoryWithImage empty = new CategoryWithImage();	

	public CategoryWithImage()
	{
		ID = "";
		Description = "";
		Images = new Image[0];
	}	
	
	/**
	 * Takes the ID and Description from the given category and keeps the same images array
	 * reference.
	 */
	public CategoryWithImage(Category atom, Image[] images) {
		ID = atom.ID;
		Description = atom.Description;
		Images = images;
	}

	public Image[] Images;

	
    @Override
    public int compareTo(CategoryWithImage another) {
        // Lexicographic String order on ID, so "10" sorts before "9".
        return this.ID.compareTo(another.ID);
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		result = prime * result
				+ ((Description == null) ? 0 : Description.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality comes from Category.equals plus an exact class match; Images never affect it.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		return true;
	}

    @Override
    public String toString() {
    	
        return "Category [ID = "+ ID +"] + [Description = " + Description + "] + [Images = " + Images.toString() +"]";
    }
    
    public Image[] getImages()
    {
        return Images;
    }
    
    public void setImages(Image[] imgs)
    {
        Images = imgs;
    }
    
	public Image imageFor(String quality,String Size) {		
		
		// Names and sizes must match exactly, case included, and the first match in array order
		// wins. With no match, Image.empty is returned instead of null.
		for(Image i : Images) {
			if (i.Name.equals(quality) && i.Size.equals(Size)) {
				return i;
			}
		}
		return Image.empty;
	}
}
