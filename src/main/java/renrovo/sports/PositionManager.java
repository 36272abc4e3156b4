/*
 * Keeps a registry that links behaviour names to position names, and position names to Android
 * views and positive integer ids. It also switches view visibility from per-position settings.
 * Behaviour lookups use separate tablet and smartphone maps: the tablet map is tried only when the
 * settings report a tablet, and the smartphone map serves as the fallback. Registration methods
 * silently ignore invalid arguments, and the getters log exceptions and return "", 0 or null
 * instead of throwing, while isBehaviourRegistered and setPositionVisibility have no such guard.
 */
package renrovo.sports;

import android.view.View;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import renrovo.sports.settings.SettingsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PositionManager {
	
	/**
	 * NORMAL makes the given position's view visible and leaves the others as they are; EXCLUSIVE
	 * shows it and sets every other registered view to GONE.
	 */
	public enum VISIBILITY_SETTING {
		NORMAL,
		EXCLUSIVE };
	
	private SettingsManager 					mSettingsManager = null;
	private ILogger								mLogger = NullLogger.instance;
	
	/**
	 * Keys in both behaviour maps are the lower-cased behaviour, so "isHome" is stored and looked
	 * up as "ishome"; the position values keep their case.
	 */
	private HashMap<String, String> 			mPositionsForBehaviourTablet = null;
	private HashMap<String, String> 			mPositionsForBehaviourSmartphone = null;
	/**
	 * The view and id maps are keyed by the exact position string and are filled together by
	 * registerPosition.
	 */
	private HashMap<String, View> 				mPositionViewsForPositions = null;
	private HashMap<String, Integer> 			mPositionIdsForPositions = null;
	private HashMap<String, VISIBILITY_SETTING> mVisibilitySettingsForPosition = null;
	
	public PositionManager(SettingsManager settingsManager){
		
		mSettingsManager = settingsManager;
		mLogger = settingsManager.getLogger();
		
		mPositionsForBehaviourTablet = new HashMap<String, String>();
		mPositionsForBehaviourSmartphone = new HashMap<String, String>();
		mPositionViewsForPositions = new HashMap<String, View>();
		mPositionIdsForPositions = new HashMap<String, Integer>();
		mVisibilitySettingsForPosition = new HashMap<String, PositionManager.VISIBILITY_SETTING>();
	}
	
	public String getPositionForBehaviour(String behaviour){
		
		String ret = "";
		
		try {
			
			if(behaviour != null && !behaviour.equalsIgnoreCase("")){
				
				// Example: with "isHome" registered to "top" for tablets and "main" for
				// smartphones, a tablet gets "top" and a smartphone gets "main"; a behaviour in
				// neither map returns "".
				if(mSettingsManager.getSettings().isTablet() && mPositionsForBehaviourTablet.containsKey(behaviour.toLowerCase())){
					ret = mPositionsForBehaviourTablet.get(behaviour.toLowerCase());
				}
				// fall back to the smartphone position
				if(ret == "" && mPositionsForBehaviourSmartphone.containsKey(behaviour.toLowerCase()))
					ret = mPositionsForBehaviourSmartphone.get(behaviour.toLowerCase());
			}
						
		} catch (Exception e) {
			mLogger.warning("PositionManager getPositionForBehaviour = " + behaviour + " EXCEPTION = " + e.toString());
		}
		
		return ret;
	}
	
	/**
	 * Because registerPosition stores only ids above zero, a return of 0 means the position is
	 * unregistered; a null position throws inside the try and also yields 0 after logging.
	 */
	public int getPositionIdForPosition(String position){
		
		int ret = 0;
		
		try {
			
			if(!position.equalsIgnoreCase("")){
				
				if(mPositionIdsForPositions.containsKey(position)){
					
					ret = mPositionIdsForPositions.get(position);
				}
			}
			
		} catch (Exception e) {
			mLogger.warning("PositionManager getPositionIdForPosition = " + position + " EXCEPTION = " + e.toString());
		}
		
		return ret;
	}
	
	public View getPositionViewForPosition(String position){
		
		View ret = null;
		
		try {
			
			if(!position.equalsIgnoreCase("")){
				
				if(mPositionViewsForPositions.containsKey(position)){
					
					ret = mPositionViewsForPositions.get(position);
				}
			}
			
		} catch (Exception e) {
			mLogger.warning("PositionManager getPositionViewForPosition = " + position + " EXCEPTION = " + e.toString());
		}
		
		return ret;
	}
	
	/**
	 * behaviour must not be null, since toLowerCase is called outside any try block.
	 */
	public boolean isBehaviourRegistered(String behaviour){
		
		if(mPositionsForBehaviourTablet.containsKey(behaviour.toLowerCase()) || 
		   mPositionsForBehaviourSmartphone.containsKey(behaviour.toLowerCase()))
			return true;
		
		return false;
	}
	
	/**
	 * Both maps must hold the key, matched case-sensitively.
	 */
	public boolean isPositionRegistered(String position){
		
		if(mPositionIdsForPositions.containsKey(position) && mPositionViewsForPositions.containsKey(position))
			return true;
		
		return false;
	}
	
	/**
	 * A null or empty position, a null view, or an id of zero or less leaves both maps untouched;
	 * registering the same position again replaces its view and id.
	 */
	public void registerPosition(String position, View positionView, int positionId){
		
		if(position != null && !position.equalsIgnoreCase("")){
		
			if(positionView != null && positionId > 0){
				
				mPositionViewsForPositions.put(position, positionView);
				mPositionIdsForPositions.put(position, (Integer)positionId);
			}
		}
	}
	
	public void registerPositionSmartphoneForBehaviour(String behaviour, String position){
		
		if(position != null && !position.equalsIgnoreCase("")){
			
			// A later call for the same behaviour, in any letter case, overwrites the earlier
			// position.
			if(behaviour != null && !behaviour.equalsIgnoreCase(""))
				
				mPositionsForBehaviourSmartphone.put(behaviour.toLowerCase(), position);
		}
	}
	
	public void registerPositionTabletForBehaviour(String behaviour, String position){
		
		if(position != null && !position.equalsIgnoreCase("")){
			
			if(behaviour != null && !behaviour.equalsIgnoreCase(""))
				
				mPositionsForBehaviourTablet.put(behaviour.toLowerCase(), position);
		}
	}
	
	public void registerPositionVisibilitySetting(String position, VISIBILITY_SETTING setting){
		
		// No check is made here; a position with no setting, or a null one, makes
		// setPositionVisibility do nothing.
		mVisibilitySettingsForPosition.put(position, setting);
	}
	
	public void setPositionVisibility(String position){
		
		VISIBILITY_SETTING setting = mVisibilitySettingsForPosition.get(position);
		
		// The NORMAL branch needs a registered view for this exact position, since a null from the
		// getter is dereferenced.
		if(setting == VISIBILITY_SETTING.NORMAL){
			
			View view = getPositionViewForPosition(position);
			view.setVisibility(View.VISIBLE);
		}
		else if(setting == VISIBILITY_SETTING.EXCLUSIVE){
			
			Iterator<Map.Entry<String, View>> iterator = mPositionViewsForPositions.entrySet().iterator();
			while(iterator.hasNext()){
				
				Map.Entry<String, View> entry = iterator.next();
				String name = entry.getKey();
				View view = entry.getValue();
				// Names are compared ignoring case here, unlike the case-sensitive map lookups
				// elsewhere.
				if(name.equalsIgnoreCase(position))
					view.setVisibility(View.VISIBLE);
				else
					view.setVisibility(View.GONE);
			}
		}
	}
	

}
