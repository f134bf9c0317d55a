package de.renvilio.emag.android.foliomodel;

/**
 * Vertical placement of a scaled PDF page inside its window.
 */
public enum VerticalJustification {
    /**
     * Used only for PDF pages that do not fill their window.
     */
    TOP,
    CENTER,
    BOTTOM
}
