/*
 * Registers fragment classes by behavior and context class, finds them again, and keeps a list of
 * behaviors that are not to be reloaded.
 */
package renrovo.sports.services;

import java.util.ArrayList;

public interface IFragmentRegistry {
	public void registerFragment(String behaviour, Class<?> context, Class<?> fragmentClass);
	public Class<?> findFragment(String behaviour, Class<?> context);
	public void registerBehaviorNotToBeReloaded(String behaviour);
	public ArrayList<String> getBehaviorsNotToBeReloaded();	
}
