package de.renvilio.emag.android.utils;

import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.model.vo.FolioDescriptor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Predicates over folio descriptors, used to pick one rendition per issue.
 */
@Singleton
public class FolioDescriptorUtils {

	@Inject
	public FolioDescriptorUtils() {
	}

	/** A stage rendition (preview/test publication) lives under its own subpath. */
	public boolean isStage(FolioDescriptor fd) {
		// An empty subpath counts as no subpath.
		return fd.subpath != null && !fd.subpath.isEmpty();
	}

	/** The descriptor's content is installed on this device, so it can be opened now. */
	public boolean isViewable(FolioDescriptor fd) {
		// Only checks that the root exists as a directory.
		return fd.root != null && fd.root.isDirectory();
	}

	/** The orientations the folio supports; null when the descriptor doesn't say (counts as BOTH). */
	public SupportedOrientations evaluateSupportedOrientations(FolioDescriptor fd) {
		return fd.orientation;
	}
}
