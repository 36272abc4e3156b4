/*
 * Creates fragments from items or behavior names, resolved against a context class that
 * setContextClass provides. It remembers the last fragment, behavior and item loaded. The Section
 * overloads also hand section data to fragments that accept it.
 */
package renrovo.sports.services;

import android.support.v4.app.Fragment;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;

import renrovo.sports.data.ExtendedItem;

public interface IFragmentFactory {
	/**
	 * In FragmentFactory, lookups are keyed by this class, so it is set before fragments are
	 * requested.
	 */
	public void setContextClass(Class<?> context);
	public Fragment getFragmentForItem(Item item);
	public Fragment getFragmentForItem(Item item, Section section);
	public Fragment getFragmentForItem(ExtendedItem item);
	public Fragment getFragmentForItem(ExtendedItem item, Section section);
	public Fragment getFragmentForBehavior(String behavior, String url);
	public ExtendedItem getLastItemLoaded();
	public boolean setLastItemLoaded(ExtendedItem lastItemOpened);
	public Fragment getLastFragmentLoaded();
	public String getLastBehaviourLoaded();	
	public void setSelectionReferenceFragment(IHasSelectionFragment selectionReferenceFragment);
	public IHasSelectionFragment getSelectionReferenceFragment();	
}
