package de.renvilio.emag.android.analytics;

import java.util.Locale;

/**
 * The entitlement category of a tracked purchase.
 */
public enum PurchaseType {
	SINGLE,
	SUBSCRIPTION,
	FREE,
	UNKNOWN;

	/**
	 * Matches the constant name ignoring case; empty, null or unknown input gives UNKNOWN.
	 */
	public static PurchaseType fromString(String entitlementCategory) {
		if (entitlementCategory != null) {
			for (PurchaseType type : values()) {
				// Locale.US keeps the upper-casing of "i" independent of the device locale, e.g. "
				// single " gives SINGLE.
				if (type.name().equals(entitlementCategory.trim().toUpperCase(Locale.US))) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}
}
