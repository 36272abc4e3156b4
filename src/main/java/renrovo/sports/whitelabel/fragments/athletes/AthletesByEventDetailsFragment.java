/*
 * Shows athletes for an event, with a text search. onCreate builds the view model. onCreateView
 * inflates and binds the layout, sets up the horizontal list templates and shows the search bar on
 * phones, and wires both the search button and the keyboard's search action to performSearch.
 * performSearch gives the text to the view model as a filter and then hides the keyboard for the
 * search field.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovo.ui.IAAFBindableExtendedHorizontalListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.ISearchFragment;
import renrovo.sports.viewmodels.athletics.athletes.AthletesByEventDetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class AthletesByEventDetailsFragment extends BaseFragment implements ISearchFragment{

	public AthletesByEventDetailsFragment() {
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		
	}

	@Override
	public void closeKeyboard() {
		// Until onCreateView has stored a field there is nothing to hide, so the call returns.
		if(searchField == null) return;
		// Uses the application's input method service; flags of 0 ask for no special hide
		// behaviour.
		InputMethodManager imm = (InputMethodManager)SportsApplication.getApplication().getSystemService(
				Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}

	/**
	 * Each instance keeps its own field. This instance's onCreateView decides which
	 * field is searched and which keyboard closeKeyboard hides.
	 */
	private EditText searchField;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewModel = new AthletesByEventDetailsViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_athletes_byevent, null);
		mViewModel.setView(mView);

		// On phones only, categories and athletes share one horizontal item layout and the search
		// bar is made visible; tablets keep the layout's own settings.
		if (!SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			IAAFBindableExtendedHorizontalListView horizontalList = (IAAFBindableExtendedHorizontalListView) mView.findViewById(R.id.horizontal_list);

			Map<Class<? extends Object>, Integer> templatesForHorizontalList = new HashMap<Class<? extends Object>, Integer>();
			templatesForHorizontalList.put(ExtendedCategory.class,	R.layout.renrovo_fragment_schedule_byevent_details_item_horizontal);
			templatesForHorizontalList.put(ExtendedItem.class,		R.layout.renrovo_fragment_schedule_byevent_details_item_horizontal);

			horizontalList.setTemplatesForObjects(templatesForHorizontalList);
			mView.findViewById(R.id.search).setVisibility(View.VISIBLE);
		}
		
		ImageView searchButton = (ImageView) mView.findViewById(R.id.search_btn);
		searchField = ((EditText)mView.findViewById(R.id.search_field));
		
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the field when the button is clicked and falls back to an empty string,
				// which performSearch passes on as the filter.
				String searchText = searchField != null && searchField.getText()!=null ? searchField.getText().toString() :"";
				performSearch(searchText);
			}
		});
		
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    
			@Override
		    public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
		        // Only the keyboard's search action runs a search, and it returns true to consume
		        // the action; other actions return false so default handling applies.
		        if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String searchText = searchField != null && searchField.getText()!=null ? searchField.getText().toString() :"";
					performSearch(searchText);
					return true;
		        }
		        else 
		            return false;

		    }
		});
		 
		return mView;
	}

	@Override
	public void performSearch(String searchText) {
		((AthletesByEventDetailsViewModel)mViewModel).setContentItemsSearchFilter(searchText);
		// The filter is applied first, then the keyboard for this instance's field is hidden.
		closeKeyboard();
	}	
}
