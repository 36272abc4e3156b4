/*
 * Contract for pointing an advertising image view at the matching image of an ad item.
 */
package renrovo.sports.services;

import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableImageView;

public interface IAdvertisingService {
	void changeAdvertisement(BindableImageView adv, Item advItem);
}
