package de.renvilio.emag.android.library;

import javax.inject.Inject;

/**
 * Listed for injection only; NativeLibraryFragment sets the preview caching of the displayed folios.
 */
public class PreviewCachingStrategyFactory {
	/**
	 * Empty injectable constructor. The class holds no state and no behaviour.
	 */
	@Inject
	public PreviewCachingStrategyFactory() {
	}
}
