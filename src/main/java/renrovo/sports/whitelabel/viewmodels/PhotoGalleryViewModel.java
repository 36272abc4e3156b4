package renrovo.sports.whitelabel.viewmodels;

import android.content.Context;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;

/**
 * The photo gallery: the photos of the gallery's feed, opened at the photo that was tapped.
 */
public class PhotoGalleryViewModel extends ContentAdvViewModel {

	private String mPhotoTag;

	public PhotoGalleryViewModel(SettingsManager settingsManager, String behavior, String url, String photoTag, Context context) {
		super(settingsManager, behavior, url, context);
		mPhotoTag = photoTag;
	}
}
