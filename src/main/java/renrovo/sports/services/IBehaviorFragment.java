/*
 * Implemented by fragments that take the behavior they were created for; FragmentFactory sets it
 * right after construction.
 */
package renrovo.sports.services;

public interface IBehaviorFragment {
	public String getBehavior();
	public void setBehavior(String behavior);
}
