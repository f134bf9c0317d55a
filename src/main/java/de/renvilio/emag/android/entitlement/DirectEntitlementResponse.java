package de.renvilio.emag.android.entitlement;

/**
 * Plain result holder. The defaults (-1, null, null) mean that no server response was parsed.
 */
public class DirectEntitlementResponse {

	/** the http response code returned by the direct entitlement service */
	public int httpResponseCode = -1;

	/** the authorization token if successful */
	public String token = null;

	/** the service-specific error code if a server error occurred */
	public String errorCode = null;
}
