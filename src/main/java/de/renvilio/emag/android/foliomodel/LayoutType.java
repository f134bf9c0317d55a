package de.renvilio.emag.android.foliomodel;

/**
 * Layout policy of an article in one orientation: one tile per page, or one tall scrolling tile.
 * The manifest format in use has no layout attribute, so the reader leaves the policy null.
 */
public enum LayoutType {
    /**
     * One tile per page.
     */
    PAGED,
    SCROLLING
}
