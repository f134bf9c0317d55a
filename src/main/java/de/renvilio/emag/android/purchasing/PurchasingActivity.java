package de.renvilio.emag.android.purchasing;

import de.renvilio.emag.android.utils.DpsFragmentActivity;

import javax.inject.Inject;

/**
 * Base of the library activity. Purchasing is unavailable (no store).
 */
public class PurchasingActivity extends DpsFragmentActivity {

	/**
	 * Its service is always null here, so check before using it.
	 */
	@Inject
	PurchasingServiceFactory _purchasingServiceFactory;
}
