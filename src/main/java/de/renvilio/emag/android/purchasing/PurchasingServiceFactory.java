package de.renvilio.emag.android.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Source of the store's purchasing service. This app has no store, so there is none.
 */
@Singleton
public class PurchasingServiceFactory {

	@Inject
	public PurchasingServiceFactory() {
	}

	/**
	 * Null: in-app purchasing is not available.
	 */
	public Object getPurchasingService() {
		// Callers must read null as "no purchasing", not as a failure.
		return null;
	}
}
