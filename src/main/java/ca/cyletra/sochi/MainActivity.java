package ca.cyletra.sochi;

import android.view.View;

import renrovo.sports.whitelabel.SportsActivity;
import renrovo.sports.whitelabel.services.OlympicsFragmentManager;

/**
 * The app's main activity: what SportsActivity leaves to its subclass.
 */
public class MainActivity extends SportsActivity {

	@Override
	protected void setupSportsActivity() {
		setActivity(this);
		getAppSettingsManager().setParentActivity(this);
	}

	@Override
	protected void setupSportsFragmentManager(View view) {
		setSportsFragmentManager(new OlympicsFragmentManager(getAppSettingsManager(), getSupportFragmentManager(), view));
	}
}
