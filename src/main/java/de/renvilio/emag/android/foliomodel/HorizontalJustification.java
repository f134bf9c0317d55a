package de.renvilio.emag.android.foliomodel;

/**
 * Horizontal placement of a scaled PDF page inside its window.
 */
public enum HorizontalJustification {
    /**
     * Used only for PDF pages that do not fill their window.
     */
    LEFT,
    CENTER,
    RIGHT
}
