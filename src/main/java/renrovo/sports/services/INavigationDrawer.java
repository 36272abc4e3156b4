/*
 * Contract for the navigation drawer menu: selecting and deselecting entries, reloading from a
 * root item, setting a profile URL, switching search per behavior, and dispose.
 */
package renrovo.sports.services;

import com.renrovo.tdmf.Item;

import java.util.ArrayList;

public interface INavigationDrawer {
	void deselectAllInDrawer();
	void dispose();
	void doSelectItem(Object anItem);
	void reloadMenu();
	void reloadMenu(Item root);
	void selectItemInMenuForBehavior(String behavior);
	void setProfileUrl(String aProfileUrl);
	void setSearchAvailable();
	void setSearchDisabledForBehaviors(ArrayList<String> behaviorNames);
}
