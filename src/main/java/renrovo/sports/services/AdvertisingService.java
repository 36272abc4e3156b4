/*
 * Sets an advertising image view's source to one of an item's ad images, picked by device type and
 * screen density.
 */
package renrovo.sports.services;

import android.app.Activity;

import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableImageView;

import renrovo.sports.settings.Settings;
import renrovo.sports.utils.Utils;

public class AdvertisingService implements IAdvertisingService {

	private Activity parent;
	private Settings settings;
	
	public AdvertisingService(Activity parent, Settings settings) {
		this.parent = parent;
		this.settings = settings;
	}

	@Override
	public void changeAdvertisement(BindableImageView adv, Item advItem) {
		// Tablets get the "Adv_Big" image and other devices get "Adv_Small". Both ask for the
		// variant that matches the parent activity's density, and that image's Url becomes the
		// view's source.
		if (this.settings.isTablet())
			adv.setSource(advItem.imageFor("Adv_Big", Utils.getDeviceDensity(parent)).Url);
		else
			adv.setSource(advItem.imageFor("Adv_Small", Utils.getDeviceDensity(parent)).Url);
	}
}
