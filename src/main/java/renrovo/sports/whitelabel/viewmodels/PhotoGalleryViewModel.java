package renrovo.sports.whitelabel.viewmodels;

import android.content.Context;

import com.renrovo.tdmf.Item;

import java.util.List;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;

/**
 * The photo gallery: the photos of the gallery's feed, opened at the photo that was tapped (the one
 * whose ID is the photo tag); a tap on the photo shows the next one.
 */
public class PhotoGalleryViewModel extends ContentAdvViewModel {

	private String mPhotoTag;
	private int mIndex = 0;

	public PhotoGalleryViewModel(SettingsManager settingsManager, String behavior, String url, String photoTag, Context context) {
		super(settingsManager, behavior, url, context);
		mPhotoTag = photoTag;
	}

	@Override
	public void afterLoadingContentItems() {
		super.afterLoadingContentItems();
		List<ExtendedItem> photos = getContentItems();
		mIndex = 0;
		for (int i = 0; photos != null && i < photos.size(); i++) {
			if (photos.get(i).ID.equals(mPhotoTag))
				mIndex = i;
		}
		raisePropertyChanged("CurrentPhoto");
		raisePropertyChanged("PhotoNumber");
	}

	public Item getCurrentPhoto() {
		List<ExtendedItem> photos = getContentItems();
		return photos == null || photos.isEmpty() ? Item.empty : photos.get(mIndex);
	}

	public String getPhotoNumber() {
		List<ExtendedItem> photos = getContentItems();
		return photos == null ? "" : (mIndex + 1) + " / " + photos.size();
	}

	public boolean canNextPhoto() {
		List<ExtendedItem> photos = getContentItems();
		return photos != null && !photos.isEmpty();
	}

	public void doNextPhoto() {
		mIndex = (mIndex + 1) % getContentItems().size();
		raisePropertyChanged("CurrentPhoto");
		raisePropertyChanged("PhotoNumber");
	}
}
