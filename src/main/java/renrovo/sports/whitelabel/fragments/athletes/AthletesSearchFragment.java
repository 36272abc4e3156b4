/*
 * Shows an athletes grid filtered by a typed term, unless the device lacks the configured minimum
 * RAM, in which case a not-available layout is returned instead. onCreate builds an
 * AthletesSearchViewModel aimed at R.id.gridview. onCreateView inflates and binds the layout,
 * keeps the search field, and routes both the search button and the keyboard's search action
 * through performSearch, which sets the view model's filter and then hides the keyboard. The
 * fragment also registers itself as the factory's selection reference, and deselectAll clears the
 * base-menu selection on tablets only.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovo.utils.PedanticLogger;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.ISearchFragment;
import renrovo.sports.viewmodels.athletics.athletes.AthletesSearchViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

public class AthletesSearchFragment extends BaseFragment implements IHasSelectionFragment, ISearchFragment

{

	/**
	 * Each instance holds the field from the search layout it inflated most recently.
	 */
	private EditText searchField;

	public AthletesSearchFragment()
	{
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	public void closeKeyboard()
	{
		// The field stays null until this instance inflates the search layout. Until then there is
		// no window token to hide the keyboard from.
		if(null == searchField)
			return;

		InputMethodManager in = (InputMethodManager) SportsApplication.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(searchField.getWindowToken(), 0);		
	}
	
	//IHasSelectionFragment implementation
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("AthletesSearchFragment deselectAll");

		// On phones this method does nothing beyond the log line.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mViewModel = new AthletesSearchViewModel(SportsApplication.getApplication().getSettingsManager(),mBehavior, mUrl,getActivity(), R.id.gridview);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		//Check if the current device has enough RAM available to support gracefully this feature...
		int minimumDeviceRAMToEnableSearch = SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings().getMinimumDeviceRAMToEnableSearch();
		// A minimum of zero or below turns the check off. With a minimum of 512 and a total of 400
		// from getTotalRAM, the early return is taken; the search field then stays null, the view
		// model gets no view and the fragment is not registered as selection reference.
		if(minimumDeviceRAMToEnableSearch > 0)
		{
			long totalRAM = PedanticLogger.getTotalRAM();
			if(totalRAM < minimumDeviceRAMToEnableSearch)
			{
				SportsApplication.getApplication().getSettingsManager().getLogger().warning("AthletesSearchFragment Current device has less RAM than needed to run All Athletes");
				return inflater.inflate(R.layout.renrovo_layout_feature_not_available, container,false);
			}
			
		}
	
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_athletes,null);

		final View searchContainer = mView.findViewById(R.id.search);
		// On tablets the container keeps whatever visibility the layout gives it.
		if(!SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
		{
			//on phone the search bar is shown inside this fragment
			searchContainer.setVisibility(View.VISIBLE);
		}


		final ImageView button = (ImageView) mView.findViewById(R.id.search_btn);
		searchField = (EditText) mView.findViewById(R.id.search_field);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Falls back to an empty term when the field or its text is null, so the filter is
				// always set with a non-null string.
				String query = "";
				if (searchField != null && searchField.getText() != null) {
					query = searchField.getText().toString();
				}
				performSearch(query);
			}
		});
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{

				// Only the search action is consumed; returning false for any other action leaves
				// it to the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					String query = "";
					if (searchField != null && searchField.getText() != null) {
						query = searchField.getText().toString();
					}
					performSearch(query);
					return true;
				}

				return false;
			}
		});

		
		
		mViewModel.setView(mView);

		// Reached only on the full path, after the view model has its view.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		
		return mView;

	}

	@Override
	public void performSearch(String term) {
		// Filter first, then hide the keyboard; closeKeyboard returns early when no search field
		// was inflated, as on the low-RAM path.
		mViewModel.setContentItemsSearchFilter(term);
		closeKeyboard();

	}


}
