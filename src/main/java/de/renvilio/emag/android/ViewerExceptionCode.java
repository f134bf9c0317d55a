package de.renvilio.emag.android;

/**
 * Numeric codes group by range: 1xxx server or request errors, 2xxx client-side failures.
 */
public enum ViewerExceptionCode {

	NETWORK_UNAVAILABLE(1000), 
	UNKNOWN_ERROR(1200), 
	INVALID_TICKET(1210), 
	INVALID_ARGUMENTS(1400), // error creating server request (e.g. invalid http parameters, malformed xml body, ...)
	NOT_FOUND(1410), 
	SERVICE_UNAVAILABLE(1420), 
	UNAUTHORIZED(1430), 
	INVALID_PURCHASE(1440), // An error occured on Apples or Googles purchasing service
	INVALID_BROKER(1450), 
	STORE_DOWN(1460), 
	PUBLICATION_CONFIGURATION(1470), 
	VERIFICATION_FAILED(1480),
	INVALID_CREDENTIALS(1490),
	BAD_RESPONSE(1600), // server answered with an invalid response (e.g. unparseable xml) 
	UNEXPECTED_CONTENT_TYPE(1610),
	INTERNAL_SERVER_ERROR(1800),
	PARSE_ERROR(1810),
	DOUBLE_COMPLETION(2000), // Internal state error in module "library operation", critical
	INVALID_OPERATION_STATE(2010), // Internal state error in module "library operation", critical
	APP_VERSION_NOT_SUPPORTED(2200), // The version of the app is not supported anymore
	DOWNLOAD_COMPLETE_NOT_ACCEPTED(2210), // Our download has finished but the server did not accept it
	DOWNLOAD_VERIFICATION_FAILED(2220), // Our download could not be verified (e.g. wrong MD5)
	ENTITLEMENT_VERIFICATION_FAILED(2230), // Error during entitlement verification (e.g. no matching entitlements available or entitlements expired)
	NOT_ENOUGH_SPACE_TO_DOWNLOAD(2240),
	SD_FILESYSTEM_ERROR(2250),
	EXTERNAL_STORAGE_ERROR(2260),
	FOLIO_FORMAT_VERSION_NOT_SUPPORTED(2270), // The version of the folio format is not supported anymore
	DOWNLOAD_ARTICLE_ASSETS_FAILED(2280),
	NO_FREE_DISK_SPACE(2400),
	FULFILLMENT_ERROR(2410),
	ENTITLEMENT_ERROR(2420), // Error during entitlement-related operations (e.g. entitlement retrieval, download ready before entitlement retrieval)
	INTERNAL_FILESYSTEM_EXCEPTION(2600), // BEWARE: Folio Unpacking Error on Android
	EXTRACTION_EXCEPTION(2610), // BEWARE: Folio Unpacking Error on iOS
	INVALID_MD5(2620),
	PURCHASING_EXCEPTION(2800);
	
	/**
	 * Values are fixed per constant and not unique-checked, so a duplicate number would go
	 * unnoticed.
	 */
	private final int _code;

	ViewerExceptionCode(int code) {
		_code = code;
	}

	/**
	 * Returns the numeric code, e.g. 1000 for NETWORK_UNAVAILABLE; the enum name is used in
	 * exception messages instead.
	 */
	public int getCode() {
		return _code;
	}
}
