/*
 * Checked exception that wraps a cause and adds no state of its own.
 */
package de.renvilio.emag.android.entitlement;

public class EntitlementParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public EntitlementParserException(Throwable cause) {
		super(cause);
	}

}
