/*
 * Implemented by a fragment that can clear all of its selections; FragmentFactory holds one as the
 * selection reference.
 */
package renrovo.sports.services;

public interface IHasSelectionFragment {
	public void deselectAll();
}
