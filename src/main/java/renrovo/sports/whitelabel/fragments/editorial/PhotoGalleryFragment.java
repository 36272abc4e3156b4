/*
 * Shows a photo gallery full screen in landscape, driven by a PhotoGalleryViewModel that onCreate
 * builds from the settings manager, behavior, URL and photo tag. onCreateView locks the activity
 * to landscape, posts an ADV_HIDE message to the advertising handler and inflates the gallery
 * layout against the model. onResume hides the left menu, action bar, ads and right frame, and
 * onPause shows them again, so that chrome is absent only while the gallery is in the foreground.
 * setUrl must be called before onCreate, since the URL is read only when the model is built.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.services.INavigationFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.viewmodels.PhotoGalleryViewModel;
import renrovo.sports.data.HandlerMessages;

//--------------------------------------------------------------------------------------------
@SuppressLint("ValidFragment")
public class PhotoGalleryFragment extends SherlockFragment implements INavigationFragment {
	//--------------------------------------------------------------------------------------------
	private SettingsManager						mSettingsManager;
	/**
	 * Created in onCreate and disposed in onDestroy; onCreateView and onDestroyView rely on it
	 * already existing.
	 */
	private PhotoGalleryViewModel				mViewModel;
	/**
	 * Always taken from the application's settings manager, even when a different manager is
	 * passed to the constructor.
	 */
	private ViewBinder							mViewBinder;
	private String								mBehavior;
	private String								mUrl;
	/**
	 * Passed to the model in onCreate; it is null when the no-argument constructor is used.
	 */
	private String								mPhotoTag;	
	private	View								mView;
	//--------------------------------------------------------------------------------------------
	public PhotoGalleryFragment(){
		// Android restores a fragment through this constructor, e.g. when the landscape request
		// below recreates the activity; the activity then reopens its last screen.
		this(SportsApplication.getApplication().getSettingsManager(), null, null);
	}
	//--------------------------------------------------------------------------------------------
	public PhotoGalleryFragment(SettingsManager settingsManager, String behavior, String photoTag){
		super();
		mSettingsManager = settingsManager;
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mBehavior = behavior;
		mPhotoTag = photoTag;
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// mUrl is read here, so a setUrl call after onCreate does not reach this model.
		mViewModel = new PhotoGalleryViewModel(mSettingsManager, mBehavior, mUrl, mPhotoTag, getActivity());	
	}
	//--------------------------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,  final Bundle savedInstanceState) {
		// The list screens request SportsApplication.getAppOrientation(), but this screen always
		// requests landscape.
		mSettingsManager.getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		//Notify the advertising handler with message code 202
		Message msg = Message.obtain();
		// Message.obtain takes a message from Android's shared pool. Only the what code is set, so
		// the handler tells this message apart by that code alone.
		msg.what = HandlerMessages.ADV_HIDE;
		mSettingsManager.getAdvertisingHandler().sendMessage(msg);

		// By this point the model already exists from onCreate, so the binder can bind the layout
		// to it directly.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_photo_gallery, null);

		mViewModel.setView(mView);

		return mView;
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mViewModel != null)
			mViewModel.dispose();
	}
	//--------------------------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@Override
	public void onPause()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onPause");
		// Pausing undoes the full-screen setup from onResume, giving back the left menu,
		// action bar, ads and right frame.
		mSettingsManager.getVisibilityManager().showLeftMenu();
		mSettingsManager.getVisibilityManager().showActionBar();
		mSettingsManager.getVisibilityManager().showAds();
		mSettingsManager.getVisibilityManager().showRightFrame();
		// On tablets the content background also goes back to the advertising background colour,
		// reversing the black set in onResume.
		if(mSettingsManager.getSettings().isTablet())
			mSettingsManager.getVisibilityManager().setLayoutContentBackground(R.color.renrovo_adv_backgroud);
		super.onPause();
	}
	//--------------------------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@Override
	public void onResume()
	{
		super.onResume();
		// This runs on every resume, so returning to the gallery from another screen or app hides
		// the chrome again.
		mSettingsManager.getVisibilityManager().hideLeftMenu();
		mSettingsManager.getVisibilityManager().hideActionBar();
		mSettingsManager.getVisibilityManager().hideAds();
		mSettingsManager.getVisibilityManager().hideRightFrame();

		// While the gallery is shown on a tablet, black replaces the advertising background
		// colour; onPause restores it.
		if(mSettingsManager.getSettings().isTablet())
			mSettingsManager.getVisibilityManager().setLayoutContentBackground(R.color.Black);
	}
	//--------------------------------------------------------------------------------------------
	@Override
	public void onDestroyView()
	{
		// Bindings are cleared before super.onDestroyView; mView must already have been inflated.
		mViewBinder.clearBindingForViewAndChildren(mView);
		super.onDestroyView();
	}
	//--------------------------------------------------------------------------------------------	
	@Override
	public void setUrl(final String url) {
		// Stored only; it reaches the model only if set before onCreate.
		mUrl = url;		
	}
}
