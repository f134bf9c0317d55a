/*
 * Checked exception carrying the I/O, XML or number failure behind a parse.
 */
package de.renvilio.emag.android.entitlement;

public class DirectEntitlementParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public DirectEntitlementParserException(Throwable cause) {
		super(cause);
	}

}
