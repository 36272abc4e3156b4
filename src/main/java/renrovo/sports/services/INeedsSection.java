/*
 * Implemented by fragments that take a whole Section; FragmentFactory passes it in after any
 * items.
 */
package renrovo.sports.services;

import com.renrovo.tdmf.Section;

public interface INeedsSection {
	void setSection(Section section);
}
