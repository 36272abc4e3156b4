/*
 * Contract for applying defaults, resetting, or switching off all saved settings.
 */
package renrovo.sports.settings;

public interface ISavedSettingsManager {
    
	public void setDefaultSettings(); 
	
	public void reset();
	public void turnOffAll();
}
