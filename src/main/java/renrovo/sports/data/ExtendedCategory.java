/*
 * Category enriched with a DateTime, the calendar date derived from it, optional images and a map
 * of extension values. It is ordered by ID, and single extensions can be read by key.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class ExtendedCategory extends Category implements Serializable, Comparable<ExtendedCategory> {

	private static final long serialVersionUID = 462357298641284282L;

	/**
	 * dateTime must not be null because its date is read at once; the external map is kept as the
	 * same reference.
	 */
	public ExtendedCategory(Category atom, DateTime dateTime, Map<String, Object> external) {
		ID = atom.ID;
		Description = atom.Description;
		DateTime = dateTime;
		// The date is taken in dateTime's own zone and computed only here; setDateTime does not
		// refresh it.
		LocalDate = dateTime.toLocalDate();        
		Extensions = external;
	}		

    @Override
    public int compareTo(ExtendedCategory another) {
        return this.ID.compareTo(another.ID);
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Adds the ID hash on top of Category's hash, while equals relies on Category.equals and
		// an exact class match.
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ExtendedCategory other = (ExtendedCategory) obj;		
		return true;
	}

    @Override
    public String toString() {
    	
        return "Category [Description=" + Description +"] + [DateTime = " + DateTime + "]";
    }

	public DateTime DateTime;

	public Image[] Images;
	
	public org.joda.time.LocalDate LocalDate;

	public Map<String, Object> Extensions;
	
    /**
     * 
     * @return The DateTime
     */
    public DateTime getDateTime() {
        return DateTime;
    }

    /**
     * 
     * @param DateTime
     *            The DateTime
     */
    public void setDateTime(DateTime DateTime) {
        this.DateTime = DateTime;
    }

    public Image[] getImages()
    {
        return Images;
    }
    
    public void setImages(Image[] imgs)
    {
        Images = imgs;
    }
     
    public LocalDate getLocalDate() {
        return LocalDate;
    }

    public void setLocalDate(LocalDate localDate) {
        LocalDate = localDate;
    }
    
    public Object getExtension(String key) {
    	// Extensions must be non-null; a missing key and a key mapped to null both return null.
    	if(Extensions.containsKey(key)) {
    		return Extensions.get(key);
    	} else {
    		return null;
    	}
    }
    
    public void setExtension (Object value) {
    	// value must be a HashMap or the cast throws ClassCastException. The new map is a copy, so
    	// later edits to the passed map do not show here.
    	Extensions = new HashMap<String, Object>((HashMap<String, Object>)value);
    }
}
