/*
 * Provides a sample launch screen that collects a video id, a kind string and several option
 * flags, then opens the Diva activity with them as intent extras. onCreate inflates the layout,
 * looks up its views and fills in build info before wiring the two launch buttons, so the views
 * are found before anything uses them. The checkbox and radio button handlers only update fields,
 * which are read when a launch button builds the intent. The staging and production buttons differ
 * only in the raw settings resource they pass.
 */
package com.renrovo.diva.bundle.whitelabel.sample;

import static com.renrovo.diva.bundle.whitelabel.Diva.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renrovo.diva.bundle.whitelabel.Diva;

import renrovo.diva.android.bundle.whitelabel.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class SampleLauncherActivity extends Activity {

	// TEST
	private boolean needHtmOvl = true;
	/**
	 * Option flags start true and keep their values until a checkbox click overwrites them; they
	 * are copied into extras at each launch.
	 */
	private boolean needChapters = true;
	private boolean needVideoStartSpoiled = true;
	private boolean needButtonShowEvents = true;
	private boolean needTrimmedChapters = true;
	private boolean overrideSettingsResource = true;
	private String entitlementCredentials = "";
	public String testUrlVideoDataProduction = "http://www.video-host.example/DivaData/Output/VideoData/HLS/json/{V.ID}.json";
	public String testUrlVideoDataStaging = "http://en.static.staging.video-host.example/DivaData/Output/VideoData/HLS/json/{V.ID}.json";
	private EditText addId;
	private EditText kindData;
	private View button_production;
	private View button_staging;
	/**
	 * True selects match mode and false the cricket option; only onRadioButtonClicked changes it.
	 */
	private boolean matchMode = true;

	private TextView build;
	private TextView build_time;
	private ViewGroup containerVG;

	private void addView() {
		containerVG.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the app's version code and, where supported, its last update time; if the package info
	 * can't be found, both labels are hidden.
	 */
	private void fillBuildInfo() {
		try {
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int verCode = pkgInfo.versionCode;
			// The lastUpdateTime field is available only from Gingerbread on, so older devices
			// hide the time label instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				long lastUpdateTime = pkgInfo.lastUpdateTime;
				DateTime date = new DateTime(lastUpdateTime);
				// The pattern gives 24-hour time, then abbreviated month, two-digit day and
				// four-digit year.
				String dateAsString = DateTimeFormat.forPattern("HH:mm, MMM dd, yyyy").print(date);
				build_time.setText("Last updated at = " + dateAsString);
			}
			else
				build_time.setVisibility(View.GONE);
			build.setText("This is build CV = " + verCode);
		}
		catch (NameNotFoundException e) {
			build.setVisibility(View.GONE);
			build_time.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after setContentView, since each lookup searches the inflated layout and returns
	 * null before it exists.
	 */
	private void linkViews() {
		containerVG = (ViewGroup) findViewById(R.id.containerCheckBoxes);
		build = (TextView) findViewById(R.id.sample_version_code);
		build_time = (TextView) findViewById(R.id.sample_version_time);
		button_staging = findViewById(R.id.sample_button_staging);
		button_production = findViewById(R.id.sample_button_production);
		addId = (EditText) findViewById(R.id.sample_video_id);
		kindData = (EditText) findViewById(R.id.editTextKind);
		// Places the cursor after any preset text so typing appends to it.
		addId.setSelection(addId.getText().length());
		kindData.setSelection(kindData.getText().length());
	}

	private void removeViewBoxes() {
		containerVG.setVisibility(View.GONE);
	}

	/**
	 * Sends fewer extras than the video-id variant: no spoiler, event button, trimmed chapter,
	 * kind, credentials or smartphone values.
	 */
	private void startDivaPlayer(String videoDataUrl, int settingResId) {
		Intent playerIntent = new Intent(this, Diva.class);
		playerIntent.putExtra(EXTRA_NEEDS_HTML_OVERLAYS, needHtmOvl);
		playerIntent.putExtra(EXTRA_NEEDS_CHAPTERS, needChapters);
		playerIntent.putExtra(EXTRA_VIDEODATA_URL, videoDataUrl);
		playerIntent.putExtra(EXTRA_SETTINGS_ID, settingResId);
		playerIntent.putExtra(EXTRA_MODE_MATCH, matchMode);
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(playerIntent);
	}

	/**
	 * Reads the flag fields at call time, so checkbox changes affect only launches made after
	 * them; the activity opens without a transition animation.
	 */
	private void startDivaPlayerWithVideoID(String videoId, String kindTypeValue, int settingResId) {
		Intent playerIntent = new Intent(this, Diva.class);
		playerIntent.putExtra(EXTRA_NEEDS_HTML_OVERLAYS, needHtmOvl);
		playerIntent.putExtra(EXTRA_NEEDS_CHAPTERS, needChapters);
		playerIntent.putExtra(EXTRA_START_SPOILED, needVideoStartSpoiled);
		playerIntent.putExtra(EXTRA_BUTTON_SHOW_EVENTS, needButtonShowEvents);
		playerIntent.putExtra(EXTRA_TRIMMED_CHAPTERS, needTrimmedChapters);
		playerIntent.putExtra(EXTRA_KIND_WITH_DATA, kindTypeValue);
		playerIntent.putExtra(EXTRA_LOAD_SETTINGS_FROM_PROPERTIES, overrideSettingsResource);
		playerIntent.putExtra(EXTRA_VIDEOID, videoId);
		playerIntent.putExtra(EXTRA_SETTINGS_ID, settingResId);
		playerIntent.putExtra(EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementCredentials);
		playerIntent.putExtra(EXTRA_MODE_MATCH, matchMode);
		// Smartphone mode is always sent as false rather than taken from a field.
		playerIntent.putExtra(EXTRA_MODE_SMARTPHONE, false);
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(playerIntent);
	}

	// Manage apparence of views
	public void onCheckboxClicked(View view) {

		// The cast assumes the clicked view is a CheckBox; any other view type would throw here.
		boolean checked = ((CheckBox) view).isChecked();

		// An id matching none of the branches leaves every flag unchanged.
		int id = view.getId();
		if (id == R.id.chapters) {
			needChapters = checked ? true : false;
		}
		else if (id == R.id.htmlOvl) {
			needHtmOvl = checked ? true : false;
		}
		else if (id == R.id.startSpoiled) {
			needVideoStartSpoiled = checked ? true : false;
		}
		else if (id == R.id.buttonShowEvents) {
			needButtonShowEvents = checked;
		}
		else if (id == R.id.trimmedChapters) {
			needTrimmedChapters = checked;
		}
		else if (id == R.id.override) {
			// Besides setting the flag, this checkbox shows or hides the container of extra
			// settings checkboxes.
			if (checked) {
				overrideSettingsResource = true;
				addView();
			}
			else {
				overrideSettingsResource = false;
				removeViewBoxes();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_settings_layout);
		linkViews();
		fillBuildInfo();

		// Both buttons read the text fields at click time, so edits made after onCreate are picked
		// up.
		button_staging.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start Diva activity for the entered video id with staging settings
				startDivaPlayerWithVideoID(addId.getText().toString(), kindData.getText().toString(), R.raw.diva_staging);
			}
		});

		// set onClickListener for production button
		button_production.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start Diva activity for the entered video id with production settings

				startDivaPlayerWithVideoID(addId.getText().toString(), kindData.getText().toString(), R.raw.diva_production);
			}
		});
	}

	/**
	 * Only a checked button changes matchMode, so a click that leaves a button unchecked keeps the
	 * current mode.
	 */
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		int id = view.getId();
		if (id == R.id.match) {
			if (checked) {
				matchMode = true;
			}
		}
		else if (id == R.id.cricket) {
			if (checked) {
				matchMode = false;
			}
		}

	}
}
