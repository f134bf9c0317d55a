package de.renvilio.emag.android.foliomodel;

/**
 * Orientations a folio or article supports; null is treated like BOTH.
 */
public enum SupportedOrientations {
    BOTH,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY;

    /**
     * Maps the manifest/catalog value "both", "portrait" or "landscape"; null for anything else.
     */
    public static SupportedOrientations fromString(String value) {
        // Matching is exact: "Portrait" or "BOTH" gives null.
        if ("both".equals(value)) {
            return BOTH;
        } else if ("portrait".equals(value)) {
            return PORTRAIT_ONLY;
        } else if ("landscape".equals(value)) {
            return LANDSCAPE_ONLY;
        }
        return null;
    }
}
