/*
 * Shows and hides the navigation drawer, left menu, right frame, progress indicator and action bar
 * of one activity, with behaviour that depends on whether the settings report a tablet. Each call
 * finds its views through the activity by the resource IDs given to the constructor, so they must
 * exist in the activity's current layout; null checks guard most of these lookups. On a phone, or
 * on a tablet set to keep the drawer, the left menu is a DrawerLayout drawer driven by open, close
 * and lock mode. Otherwise it is a plain list shown or hidden by visibility.
 */
package renrovo.sports.whitelabel;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.services.INavigationDrawerHandler;
import renrovo.sports.services.IVisibilityManager;
import renrovo.sports.settings.SettingsManager;

public class SportsVisibilityManager implements INavigationDrawerHandler, IVisibilityManager{
	private SherlockFragmentActivity mActivity;
	private SettingsManager		     mSettingsManager;
	private int mDrawerLayoutResId; 
	private int mDrawerMenuResId;
	private int mTabletActionbarResId;
	private int mTabletActionbarProgressResId;
	private int mTabletContentLayoutResId, mRightFrameLayoutContentResId;
	/**
	 * When true, a tablet still uses the DrawerLayout drawer; when false, the tablet menu is shown
	 * and hidden by visibility instead.
	 */
	private boolean mDrawerIsAlwaysDrawerOnTablet;
	
	public SportsVisibilityManager(SettingsManager settingsManager, SherlockFragmentActivity activity, boolean drawerIsAlwaysDrawerOnTablet, int tabletContentLayoutResId, int drawerLayoutResId,
									int drawerMenuResId, int tabletActionbarResId, int tabletActionbarProgressResId, int rightFrameLayoutContentResId) {
		mSettingsManager = settingsManager;
		mActivity = activity;
		
		mTabletContentLayoutResId = tabletContentLayoutResId;
		mDrawerLayoutResId = drawerLayoutResId;
		mDrawerMenuResId = drawerMenuResId;
		mTabletActionbarResId = tabletActionbarResId;
		mTabletActionbarProgressResId = tabletActionbarProgressResId;
		mRightFrameLayoutContentResId = rightFrameLayoutContentResId;
		mDrawerIsAlwaysDrawerOnTablet = drawerIsAlwaysDrawerOnTablet;
	}

	@Override
	public void openDrawer() {
		DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
		BindableExtendedListView drawerMenu = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
		// Opens on any phone, or on a tablet only if the drawer is kept and the DrawerLayout was
		// found; a tablet without the kept drawer does nothing.
		if( !mSettingsManager.getSettings().isTablet() || (mSettingsManager.getSettings().isTablet() && mDrawerIsAlwaysDrawerOnTablet && drawerLayout != null) )
			drawerLayout.openDrawer(drawerMenu);
	}

	@Override
	public void closeDrawer() {
		DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
		BindableExtendedListView drawerMenu = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
		if( !mSettingsManager.getSettings().isTablet() || (mSettingsManager.getSettings().isTablet() && mDrawerIsAlwaysDrawerOnTablet && drawerLayout != null) )
			drawerLayout.closeDrawer(drawerMenu);
	}

	@Override
	public boolean isDrawerOpen() {
		DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
		BindableExtendedListView drawerMenu = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
		// Without a DrawerLayout in the layout, the drawer counts as closed.
		if( drawerLayout != null )
			return drawerLayout.isDrawerOpen(drawerMenu);
			
		return false; 
	}

	@Override
	public void showProgress() {
		// Tablets use their own ProgressBar in the custom action bar, while phones use the support
		// action bar's indeterminate progress; on hide, INVISIBLE keeps the bar's space in the
		// layout.
		if( mSettingsManager.getSettings().isTablet() ) {
			ProgressBar progress = (ProgressBar) mActivity.findViewById(mTabletActionbarProgressResId);
			if( progress != null )
				progress.setVisibility(ProgressBar.VISIBLE);
		}
		else
			mActivity.setSupportProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void hideProgress() {
		if( mSettingsManager.getSettings().isTablet() ) {
			ProgressBar progress = (ProgressBar) mActivity.findViewById(mTabletActionbarProgressResId);
			if( progress != null )
				progress.setVisibility(ProgressBar.INVISIBLE);
		}
		else
			mActivity.setSupportProgressBarIndeterminateVisibility(false);
	}	
	
	@Override
	public void showLeftMenu() {
		// Phones and drawer-keeping tablets unlock the drawer so it can be opened again;
		// hideLeftMenu locks it closed instead.
		if( mSettingsManager.getSettings().isTablet() && !mDrawerIsAlwaysDrawerOnTablet ) {
			BindableExtendedListView drawerMenu = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
			if( drawerMenu != null )
				drawerMenu.setVisibility(View.VISIBLE);
		}
		else {
			DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
			if( drawerLayout != null )
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	@Override
	public void hideLeftMenu() {
		// GONE removes the tablet menu from layout, unlike the INVISIBLE that hideProgress uses.
		if( mSettingsManager.getSettings().isTablet() && !mDrawerIsAlwaysDrawerOnTablet ) {
			BindableExtendedListView drawerMenu = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
			if( drawerMenu != null )
				drawerMenu.setVisibility(View.GONE);
		}
		else {
			DrawerLayout drawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
			if( drawerLayout != null )
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	@Override
	public void showRightFrame() {
		View rightFrame = mActivity.findViewById(mRightFrameLayoutContentResId);
		if( rightFrame != null ) {
			rightFrame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideRightFrame() {
		View rightFrame = mActivity.findViewById(mRightFrameLayoutContentResId);
		if( rightFrame != null ) {
			rightFrame.setVisibility(View.GONE);
		}
	}

	@Override
	public void showAds() {
	}

	@Override
	public void hideAds() {
	}

	@Override
	public void hideActionBar() {
		// Phones use the support action bar; tablets hide the LinearLayout that serves as their
		// custom action bar.
		if( !mSettingsManager.getSettings().isTablet() )
			mActivity.getSupportActionBar().hide();
		else{
			LinearLayout actionbar = (LinearLayout) mActivity.findViewById(mTabletActionbarResId);
			if( actionbar != null )
				actionbar.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	public void showActionBar() {
		if( !mSettingsManager.getSettings().isTablet() )
			mActivity.getSupportActionBar().show();
		else{
			LinearLayout actionBar = (LinearLayout) mActivity.findViewById(mTabletActionbarResId);
			if( actionBar != null )
				actionBar.setVisibility(LinearLayout.VISIBLE);
		}
	}

	@Override
	public void setLayoutContentBackground(int res_id) {
		// res_id is a color resource ID, resolved before the view lookup; only the tablet content
		// layout's ID is used, so nothing changes if that view is absent.
		int color = mActivity.getResources().getColor(res_id);
		View content = mActivity.findViewById(mTabletContentLayoutResId);
		if( content != null )
			content.setBackgroundColor(color);
	}	
}
