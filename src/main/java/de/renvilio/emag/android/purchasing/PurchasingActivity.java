package de.renvilio.emag.android.purchasing;

import android.app.Activity;

import de.renvilio.emag.android.MainApplication;

import javax.inject.Inject;

/**
 * Base of the library activity. Registers itself as the application's current activity while
 * resumed, which dialogs and the JS bridge need. Purchasing is unavailable (no store).
 */
public class PurchasingActivity extends Activity {

	@Inject
	PurchasingServiceFactory _purchasingServiceFactory;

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
