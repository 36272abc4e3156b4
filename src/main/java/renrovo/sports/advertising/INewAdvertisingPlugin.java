/*
 * Contract for ad plugins that are initialised, then shown with extension data.
 */
package renrovo.sports.advertising;

import com.renrovo.tdmf.AdvertisingExtension;

public interface INewAdvertisingPlugin {
	
	boolean canParse(String pluginID);

	void hide();
	
	void init();
	
	void show(AdvertisingExtension extData);
}
