package de.renvilio.emag.android.library.settings;

import android.app.Activity;
import android.os.Bundle;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;

/**
 * The settings screen; hosts one SettingsFragment.
 */
public class SettingsActivity extends Activity {

	private static final String SETTINGS_FRAGMENT_TAG = "settingsFragment";

	public SettingsActivity() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		if (getFragmentManager().findFragmentByTag(SETTINGS_FRAGMENT_TAG) == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment(), SETTINGS_FRAGMENT_TAG)
					.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (MainApplication.getCurrentActivity() == this) {
			MainApplication.setCurrentActivity(null);
		}
		super.onDestroy();
	}
}
