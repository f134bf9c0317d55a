package de.renvilio.emag.android.model;

/**
 * Publication state of a folio on the fulfillment server.
 */
public enum DistributionState {
    /**
     * The constants carry no fields; name and ordinal are all they hold.
     */
    PUBLIC, RESTRICTED, RETIRED
}
