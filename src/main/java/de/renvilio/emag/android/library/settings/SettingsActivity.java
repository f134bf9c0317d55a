/*
 * Shows the settings screen by placing one SettingsFragment in the content area under a fixed tag.
 */
package de.renvilio.emag.android.library.settings;

import android.os.Bundle;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.utils.DpsFragmentActivity;

/**
 * The settings screen; hosts one SettingsFragment.
 */
public class SettingsActivity extends DpsFragmentActivity {

	private static final String SETTINGS_FRAGMENT_TAG = "settingsFragment";

	public SettingsActivity() {
		// Dependencies are injected in the constructor, before onCreate runs.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		// After a recreation the fragment manager restores the earlier fragment under this tag, so
		// a second one is not added.
		if (getFragmentManager().findFragmentByTag(SETTINGS_FRAGMENT_TAG) == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment(), SETTINGS_FRAGMENT_TAG)
					.commit();
		}
	}
}
