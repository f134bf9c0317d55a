package de.renvilio.emag.android.library.operation;

/**
 * Fetch of a single folio's metadata. LibraryUpdate reads the whole catalog instead.
 */
public class GetFolioInfo {
}
