package de.renvilio.emag.android.library.model;

/**
 * This enum describes the possible Marketplaces a Folio can be bought/downloaded from.
 */
public enum Marketplace {
    /** Amazon Marketplace */
    AMAZON,
    /** Google Marketplace */
    GOOGLE,
    /** Samsung Marketplace */
    SAMSUNG,
    /** No Marketplace */
    NONE,
}
