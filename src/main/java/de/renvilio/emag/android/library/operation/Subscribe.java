package de.renvilio.emag.android.library.operation;

/**
 * Purchase of a subscription. There is no store, so nothing uses it.
 */
public class Subscribe {
}
