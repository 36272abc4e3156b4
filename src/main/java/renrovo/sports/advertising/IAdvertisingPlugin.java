/*
 * Contract for ad plugins that are picked by type and shown without data.
 */
package renrovo.sports.advertising;

public interface IAdvertisingPlugin {
	
	boolean canParse(String pluginID);

	void hide();
	
	void show();
}
