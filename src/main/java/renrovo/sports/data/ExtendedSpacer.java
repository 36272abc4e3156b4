/*
 * Serializable spacer entry that keeps only a category's ID and a map of extension values, read by
 * key or replaced wholesale.
 */
package renrovo.sports.data;

import com.renrovo.tdmf.Category;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExtendedSpacer implements Serializable {
	
	private static final long serialVersionUID = 462357295648536282L;
	
	/**
	 * Only the category's ID is taken; the external map is kept as the same reference.
	 */
	public ExtendedSpacer(Category atom, Map<String, Object> external) {
		ID = atom.ID;				
		Extensions = external;
	}		

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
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
		ExtendedSpacer other = (ExtendedSpacer) obj;		
		// Two null IDs count as equal here; a null ID never equals a non-null one.
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		return true;
	}

    @Override
    public String toString() {
    	
        // Extensions must be non-null or this throws.
        return "Category ID = " + this.ID + "  + Extensions = " + this.Extensions.toString();
    }

	public String ID;

	public Map<String, Object> Extensions;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}
    
    public Object getExtension(String key) {
    	// A missing key and a key mapped to null both return null; Extensions must be non-null.
    	if(Extensions.containsKey(key)) {
    		return Extensions.get(key);
    	} else {
    		return null;
    	}
    }
    
    public void setExtension (Object value) {
    	// value must be a HashMap, and a copy is stored, so later edits to the passed map do not
    	// show here.
    	Extensions = new HashMap<String, Object>((HashMap<String, Object>)value);
    }
    
}
