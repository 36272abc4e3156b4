/*
 * Builds support-library fragments by looking up a fragment class in the registry for a behavior
 * name and the current context class. It creates the fragment through its public no-argument
 * constructor and passes it the URL and behavior through the interfaces it implements. It keeps
 * the last fragment and behavior created in memory. It stores the last item loaded as JSON in the
 * SettingsManager's shared preferences under "lastItemLoaded", skipping items whose behaviors are
 * on the registry's not-to-be-reloaded list. setContextClass has to be called before any lookup,
 * because every registry lookup is keyed by that class.
 */
package renrovo.sports.services;

import android.support.v4.app.Fragment;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class FragmentFactory implements IFragmentFactory {

	private IFragmentRegistry registry;
	/**
	 * Stays null until setContextClass is called; with FragmentRegistry a null key only matches
	 * fragments registered under a null context.
	 */
	private Class<?> contextClass;

	/**
	 * Starts as the no-op logger and is replaced in the constructor by the SettingsManager's
	 * logger.
	 */
	private ILogger mLogger = NullLogger.instance;

	Gson mGson;
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

	private final SettingsManager mSettingsManager;
	/**
	 * Both are set on each successful creation and reset to null when no fragment can be made.
	 */
	private Fragment lastFragmentLoaded = null;
	private String lastBehaviourLoaded = null;

	private IHasSelectionFragment mSelectionReferenceFragment = null;

	/**
	 * Taken by reference from the registry, so with FragmentRegistry this is its live list and
	 * behaviors registered later still count.
	 */
	private ArrayList<String> mBehaviorsNotToBeReloaded;

	public FragmentFactory(IFragmentRegistry registry, final SettingsManager settingsManager) {
		mGson = null;

		mSettingsManager = settingsManager;

		this.registry = registry;

		mBehaviorsNotToBeReloaded = registry.getBehaviorsNotToBeReloaded();

		mLogger = mSettingsManager.getLogger();

		// DateTime fields use the shared UTC ISO serializer. Any field declared as Map reads back
		// as an empty HashMap, so map contents are not restored from the stored JSON.
		mGson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, Object>>() {
			@Override
			public Map<String, Object> deserialize(JsonElement arg0, Type arg1, JsonDeserializationContext arg2) throws JsonParseException {
				return new HashMap<String, Object>();
			}
		}).create();
	}

	@Override
	public void setContextClass(Class<?> context) {
		mLogger.debug("FragmentFactory Setting context class to " + context);
		contextClass = context;
	}

	@Override
	public Fragment getFragmentForItem(Item item) {
		// Behaviors are tried in order, and Behaviors must not be null. The first behavior that
		// has a registered class for the current context and whose construction succeeds wins; a
		// failed construction falls through to the next behavior. For Behaviors ["a","b"] with
		// only "b" registered, the fragment for "b" is returned.
		for (String behavior : item.Behaviors) {

			Class<?> fragmentClass = registry.findFragment(behavior, contextClass);

			if (fragmentClass != null) {
				try {
					mLogger.debug("Creating fragment " + fragmentClass + " for behavior " + behavior);

					// getConstructor only finds a public no-argument constructor; without one the
					// exception is logged and the loop moves on.
					Fragment ret = (Fragment) fragmentClass.getConstructor().newInstance();

					configureFragment(ret, item, behavior);

					lastFragmentLoaded = ret;
					lastBehaviourLoaded = behavior;

					// Persists the item for getLastItemLoaded, subject to the filters in
					// setLastItemLoaded.
					setLastItemLoaded(new ExtendedItem(false, item));

					return ret;
				} catch (Exception e) {
					mLogger.error("FragmentFactory Error while creating fragment: " + e.getMessage());
				}
			}
		}
		mLogger.error("FragmentFactory Fragment not found for item " + item);
		lastFragmentLoaded = null;
		lastBehaviourLoaded = null;
		return null;
	}

	@Override
	public Fragment getFragmentForBehavior(String behavior, String url) {
		// Unlike getFragmentForItem, this path does not persist a last item.
		Class<?> fragmentClass = registry.findFragment(behavior, contextClass);
		if (fragmentClass != null) {
			try {
				mLogger.debug("FragmentFactory Creating fragment " + fragmentClass + " for behavior " + behavior);

				Fragment ret = (Fragment) fragmentClass.getConstructor().newInstance();

				configureFragment(ret, behavior, url);

				lastFragmentLoaded = ret;
				lastBehaviourLoaded = behavior;

				return ret;
			} catch (Exception e) {
				mLogger.error("FragmentFactory Error while creating fragment: " + e.getMessage());
			}
		}

		mLogger.error("FragmentFactory Fragment not found for behavior " + behavior);
		lastFragmentLoaded = null;
		lastBehaviourLoaded = null;
		return null;
	}

	@Override
	public Fragment getFragmentForItem(ExtendedItem anItem) {
		// The cast selects the Item overload; without it this call would resolve to itself and
		// recurse.
		return getFragmentForItem((Item)anItem);
	}

	@Override
	public Fragment getFragmentForItem(Item item, Section section) {
		// Section data is handed over only after the fragment is created and configured, and a
		// fragment can receive both items and section.
		Fragment fragment = getFragmentForItem(item);
		if (fragment == null)
			return null;

		if (fragment instanceof INeedsItems) {
			INeedsItems _needItems = (INeedsItems) fragment;
			_needItems.setItems(section.Items);
		}

		if (fragment instanceof INeedsSection) {
			INeedsSection _needsSection = (INeedsSection) fragment;
			_needsSection.setSection(section);
		}

		return fragment;
	}

	@Override
	public Fragment getFragmentForItem(ExtendedItem item, Section section) {
		return	getFragmentForItem((Item)item, section);
	}

	private void configureFragment(Fragment fragment, Item item, String behavior) {
		if (fragment instanceof INavigationFragment) {
			((INavigationFragment) fragment).setUrl(item.Url);
		}

		if (fragment instanceof IBehaviorFragment) {
			((IBehaviorFragment) fragment).setBehavior(behavior);
		}
	}

	private void configureFragment(Fragment fragment, String behaviour, String url) {
		if (fragment instanceof INavigationFragment) {
			((INavigationFragment) fragment).setUrl(url);
		}

		if (fragment instanceof IBehaviorFragment) {
			((IBehaviorFragment) fragment).setBehavior(behaviour);
		}
	}

	@Override
	public String getLastBehaviourLoaded() {
		return lastBehaviourLoaded;
	}

	@Override
	public Fragment getLastFragmentLoaded() {
		return lastFragmentLoaded;
	}

	@Override
	public ExtendedItem getLastItemLoaded() {
		// Returns null when nothing is stored or the stored text is not valid JSON for
		// ExtendedItem.
		String itemJson = mSettingsManager.getSharedPreferences().getString("lastItemLoaded", null);

		ExtendedItem ret = null;

		if (itemJson != null) {
			try {
				ret = mGson.fromJson(itemJson, ExtendedItem.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		}

		return ret;
	}

	@Override
	public boolean setLastItemLoaded(ExtendedItem anItem) {
		boolean toRet = false;

		// Behaviors must be non-null here, because Arrays.asList and Arrays.toString are called on
		// it.
		List<String> a = Arrays.asList(anItem.Behaviors);

		mLogger.debug("FragmentFactory Trying to save : " + Arrays.toString(anItem.Behaviors));

		IFragmentFactory factory = mSettingsManager.getFragmentFactory();

		ExtendedItem itemLastLoaded = factory.getLastItemLoaded();
		// Saves only when none of the item's behaviors is on the not-to-be-reloaded list and the
		// item differs, by equals, from the one returned by the SettingsManager's factory. For
		// example, with "gallery" on that list, an item with Behaviors ["gallery"] is not stored
		// and false is returned.
		if (Collections.disjoint(a, mBehaviorsNotToBeReloaded) && !anItem.equals(itemLastLoaded)) {
			// commit writes synchronously, and the read-back below counts any non-null value under
			// the key as success.
			mSettingsManager.getSharedPreferences().edit().putString("lastItemLoaded", mGson.toJson(anItem)).commit();

			String check = mSettingsManager.getSharedPreferences().getString("lastItemLoaded", null);

			if (check != null) {
				toRet = true;
			}

			if (toRet) {
				mLogger.debug("FragmentFactory Saved: " + Arrays.toString(anItem.Behaviors));
			} else {
				mLogger.error(Arrays.toString(anItem.Behaviors) + " cannot be saved!");
			}

		} else {
			mLogger.debug(Arrays.toString(anItem.Behaviors) + " has not been saved because it was already there.");
		}

		return toRet;
	}

	@Override
	public IHasSelectionFragment getSelectionReferenceFragment() {
		return mSelectionReferenceFragment;
	}

	@Override
	public void setSelectionReferenceFragment(IHasSelectionFragment fragment) {
		mSelectionReferenceFragment = fragment;
	}
}
