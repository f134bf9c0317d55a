package de.renvilio.emag.android.library.operation;

/**
 * Registration of a store receipt with the entitlement server. There is no store, so nothing uses it.
 */
public class RegisterReceipt {
}
