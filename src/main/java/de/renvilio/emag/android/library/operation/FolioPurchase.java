package de.renvilio.emag.android.library.operation;

/**
 * Purchase of a folio. There is no store (PurchasingServiceFactory yields none), so nothing uses it.
 */
public class FolioPurchase {
}
