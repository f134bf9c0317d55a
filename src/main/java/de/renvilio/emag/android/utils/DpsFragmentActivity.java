package de.renvilio.emag.android.utils;

import android.support.v4.app.FragmentActivity;

import de.renvilio.emag.android.MainApplication;

/**
 * Base of the app's activities: registers itself as the current activity
 * while resumed, so dialogs (AlertUtils) and external intents have an activity to attach to.
 */
public class DpsFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		// Clears only when still current, because the next activity's onResume may already have
		// registered itself.
		if (MainApplication.getCurrentActivity() == this) {
			MainApplication.setCurrentActivity(null);
		}
		super.onPause();
	}
}
