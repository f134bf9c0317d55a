package de.renvilio.emag.android.analytics;

import javax.inject.Inject;

/**
 * Listed for injection only; analytics go to no vendor, so there is nothing to monitor.
 */
public class OmnitureTracker {
	/**
	 * The graph builds it from this constructor; it holds no state.
	 */
	@Inject
	public OmnitureTracker() {
	}
}
