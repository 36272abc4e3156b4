/*
 * Implemented by fragments that take an item array; FragmentFactory passes the section's Items
 * when a Section is supplied.
 */
package renrovo.sports.services;

import com.renrovo.tdmf.Item;

public interface INeedsItems {
	void setItems(Item[] items);
}
