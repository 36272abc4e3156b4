/*
 * Implemented by fragments that take a URL; FragmentFactory sets it right after creating them.
 */
package renrovo.sports.services;

public interface INavigationFragment {
	void setUrl(String itemUrl);
}
