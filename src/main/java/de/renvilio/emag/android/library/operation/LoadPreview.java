package de.renvilio.emag.android.library.operation;

/**
 * Load of a folio cover. Covers load through library.preview.FolioPreviewProvider instead.
 */
public class LoadPreview {
}
