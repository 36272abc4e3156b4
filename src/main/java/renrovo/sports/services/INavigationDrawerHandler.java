/*
 * Opens and closes a navigation drawer and reports whether it is open.
 */
package renrovo.sports.services;

public interface INavigationDrawerHandler {
	void closeDrawer();
	boolean isDrawerOpen();
	void openDrawer();
}
