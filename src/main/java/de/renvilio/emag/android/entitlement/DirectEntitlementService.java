/*
 * Signs a user in against the direct entitlement endpoint and returns the parsed result. The
 * endpoint version read from settings decides how credentials are sent. Version 1 sends them as
 * name-value parameters with GET. Version 2 POSTs an escaped XML body built by
 * DirectEntitlementParser. Any other version sends no credentials at all. App and device
 * identifiers are added in every case. A success response stream goes to the parser; otherwise a
 * default response holds at most the HTTP code.
 */
package de.renvilio.emag.android.entitlement;

import com.google.common.base.Strings;

import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.HttpUtils;
import de.renvilio.emag.android.utils.UriUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

@Singleton
public class DirectEntitlementService {
	
	/**
	 * Collaborators are set once by the injected constructor and hold no per-call state.
	 */
	private HttpUtils _httpUtils;
	private SettingsService _settingsService;
	private DeviceUtils _deviceUtils;
	private DirectEntitlementParser _xmlParser;
	
	
	@Inject
	public DirectEntitlementService(
			SignalFactory signalFactory,
			HttpUtils httpUtils,
			SettingsService settingsService,
			DeviceUtils deviceUtils,
			DirectEntitlementParser xmlParser) {
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_deviceUtils = deviceUtils;
		_xmlParser = xmlParser;
	}
	
	/**
	 * get an authentication token using direct entitlement.
	 */
	public DirectEntitlementResponse getToken(String username, String password) throws Exception {
		// Declared outside the try so the finally block can still disconnect it.
		HttpURLConnection conn = null;
		DirectEntitlementResponse response = new DirectEntitlementResponse();

		// A null or empty username or password skips the request and returns the default response,
		// with httpResponseCode -1 and a null token.
		if (!Strings.isNullOrEmpty(username) && !Strings.isNullOrEmpty(password)) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Read from settings on each call rather than stored in a field.
			int directEntitlementVersion = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");
			String payload = null;
			String method = "GET";
			
			// With version 1 the method stays GET and payload stays null. With version 2 the
			// method becomes POST, and "a<b" as the email is sent as
			// <emailAddress>a&lt;b</emailAddress> in the body.
			if (directEntitlementVersion == 1) {
				params.add(new BasicNameValuePair("emailAddress", username));
				params.add(new BasicNameValuePair("password", password));
			} else if (directEntitlementVersion == 2) {
				method = "POST";
				payload = _xmlParser.createCredentialsPayload(username, password);
			}
			
			params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
			params.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
			params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));
			
			try {
				String host = _settingsService.getString("Endpoints/DirectEntitlement");
				if (!Strings.isNullOrEmpty(host)) {
					List<Header> headers = new ArrayList<Header>();
					headers.add(new BasicHeader("Accept", "application/xml"));
					
					// The path is joined to the configured host, and the request both sends and
					// accepts application/xml.
					conn = _httpUtils.createConnection(
							UriUtils.combinePathParts(host, "/SignInWithCredentials"),
							params, payload, headers, "application/xml", method, 0L);
					if (conn != null) {
						conn.connect();
						int responseCode = conn.getResponseCode();
						// Only a success code reaches the parser. For any other code, such as 401,
						// the caller gets httpResponseCode 401 with a null token and errorCode.
						if(HttpUtils.isHttpSuccessful(responseCode)) {
							response = _xmlParser.parseSignInResponse(conn.getInputStream());
						} else {
							DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unsuccessful response code [%d] received from direct entitlement server.", responseCode);
							response.httpResponseCode = responseCode;
						}
					} else {
						DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", host);
					}
				} else {
					DpsLog.e(DpsLogCategory.ENTITLEMENT, "direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
				}
			} finally {
				// Runs even when connecting or parsing throws, so the connection is released
				// before the exception leaves getToken.
				if(conn != null) {
					conn.disconnect();
				}
			}
			if (response == null) {
				response = new DirectEntitlementResponse();
			}
		} else {
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
		}
		return response;
	}


}
