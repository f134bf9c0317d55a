package de.renvilio.emag.android.utils.factories;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Named in the application module's injects list; the viewer has no use for it yet.
 */
@Singleton
public class ViewFactory {

	@Inject
	public ViewFactory() {
	}
}
