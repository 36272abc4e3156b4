/*
 * Contract for a view that runs a search and hides its keyboard.
 */
package renrovo.sports.services;

public interface ISearchFragment {
	
	public void performSearch(String query);
	public void closeKeyboard();
}
