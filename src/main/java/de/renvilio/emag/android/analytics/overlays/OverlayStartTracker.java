package de.renvilio.emag.android.analytics.overlays;

import javax.inject.Inject;

/**
 * Listed for injection only; overlay interactions are not tracked.
 */
public class OverlayStartTracker {
	@Inject
	public OverlayStartTracker() {
	}
}
