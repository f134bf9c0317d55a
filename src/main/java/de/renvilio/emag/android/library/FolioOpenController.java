package de.renvilio.emag.android.library;

import javax.inject.Inject;

/**
 * Listed for injection only; CoverView starts the view and download operations itself.
 */
public class FolioOpenController {
	/**
	 * Empty injectable constructor. The class holds no state and no behaviour.
	 */
	@Inject
	public FolioOpenController() {
	}
}
