package de.renvilio.emag.android.library.operation;

/**
 * Download of a single folio part. Folios download as a whole (FolioDownload).
 */
public class PartDownload {
}
