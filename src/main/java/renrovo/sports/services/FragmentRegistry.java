/*
 * Maps a context class and a behavior name to a fragment class, using one map per context keyed by
 * the lower-cased behavior. So registering "News" and looking up "NEWS" in the same context find
 * the same class. Registering a behavior again in a context replaces the earlier class. It also
 * keeps a list of behavior names not to be reloaded.
 */
package renrovo.sports.services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentRegistry implements IFragmentRegistry {
	Map<Class<?>, Map<String, Class<?>>> fragmentRegistry = new HashMap<Class<?>, Map<String, Class<?>>>();
	private ArrayList<String> mBehaviorsNotToBeReloaded = new ArrayList<String>();

	public FragmentRegistry() {
		// NO-OP
	}

	@Override
	public Class<?> findFragment(String behavior, Class<?> context) {
		if (fragmentRegistry.containsKey(context)) {
			// Lower-casing uses the default locale, the same as in registerFragment, so lookups
			// match registrations.
			if (fragmentRegistry.get(context).containsKey(behavior.toLowerCase())) {
				return fragmentRegistry.get(context).get(behavior.toLowerCase());
			}
		}
		return null;
	}

	@Override
	public void registerFragment(String behavior, Class<?> context, Class<?> fragment) {
		if (!fragmentRegistry.containsKey(context))
			fragmentRegistry.put(context, new HashMap<String, Class<?>>());
		Map<String, Class<?>> contextRegistry = fragmentRegistry.get(context);
		contextRegistry.put(behavior.toLowerCase(), fragment);

	}

	@Override
	public ArrayList<String> getBehaviorsNotToBeReloaded() {
		// Returns the list itself, not a copy, so holders see later additions; duplicates are
		// kept.
		return mBehaviorsNotToBeReloaded;
	}

	@Override
	public void registerBehaviorNotToBeReloaded(String behaviour) {
		mBehaviorsNotToBeReloaded.add(behaviour);
	}
}
