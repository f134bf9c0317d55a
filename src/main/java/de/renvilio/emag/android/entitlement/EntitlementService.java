/*
 * Signs a user in through DirectEntitlementService, then fetches that user's entitlements with the
 * new token. Only after both succeed does it store token, user name and entitlements together and
 * dispatch the token-changed and authentication-changed signals. The getters and isAuthenticated
 * read these fields under the object's lock, so readers see either the old or the new set of three
 * values. signOut clears the fields and signals only when someone was signed in.
 */
package de.renvilio.emag.android.entitlement;

import com.google.common.base.Strings;

import de.renvilio.emag.android.auth.AuthenticationProvider;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.HttpUtils;
import de.renvilio.emag.android.utils.UriUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Direct-entitlement sign-in: keeps the auth token, the user name and the user's entitlements
 * (all in memory; null/empty while signed out).
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {

	private final DirectEntitlementService _directEntitlementService;
	private final EntitlementXmlParser _xmlParser;
	private final HttpUtils _httpUtils;
	private final SettingsService _settingsService;
	private final SignalFactory.SignalImpl<String> _tokenChangedSignal;
	private final SignalFactory.SignalImpl<Boolean> _authenticationChangedSignal;

	/**
	 * Sign-in state rests on _token alone: isAuthenticated and signOut test it for null.
	 */
	private String _token = null;
	private String _userName = null;
	private List<Entitlement> _entitlements = Collections.emptyList();

	@Inject
	public EntitlementService(SignalFactory signalFactory, DirectEntitlementService directEntitlementService,
			EntitlementXmlParser xmlParser, HttpUtils httpUtils, SettingsService settingsService) {
		_directEntitlementService = directEntitlementService;
		_xmlParser = xmlParser;
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_tokenChangedSignal = signalFactory.createSignal();
		_authenticationChangedSignal = signalFactory.createSignal();
	}

	/**
	 * Requests a token for the credentials and, on success, the user's entitlements. Returns false
	 * when the server rejects the credentials; network and parse failures throw.
	 */
	public boolean signIn(String username, String password) throws Exception {
		DirectEntitlementResponse response = _directEntitlementService.getToken(username, password);
		// A success code with an empty token is a rejection too; nothing is stored, and the log
		// carries the code and the server's error code.
		if (!HttpUtils.isHttpSuccessful(response.httpResponseCode) || Strings.isNullOrEmpty(response.token)) {
			DpsLog.w(DpsLogCategory.ENTITLEMENT, "Sign-in rejected: code %d, error %s", response.httpResponseCode,
					response.errorCode);
			return false;
		}
		// Fetched before any field changes, so an exception here leaves the previous state in
		// place and dispatches no signal.
		List<Entitlement> entitlements = fetchEntitlements(response.token);
		synchronized (this) {
			_token = response.token;
			_userName = username;
			_entitlements = Collections.unmodifiableList(entitlements);
		}
		DpsLog.d(DpsLogCategory.ENTITLEMENT, "Signed in with %d entitlements", entitlements.size());
		// Dispatched outside the lock, token first, so handlers may call the synchronized getters;
		// signing in again while signed in replaces the state and dispatches both signals again.
		_tokenChangedSignal.dispatch(response.token);
		_authenticationChangedSignal.dispatch(true);
		return true;
	}

	public void signOut() {
		boolean wasSignedIn;
		synchronized (this) {
			// Repeated sign-outs are silent: only a non-null token before the call leads to
			// dispatching null and false.
			wasSignedIn = _token != null;
			_token = null;
			_userName = null;
			_entitlements = Collections.emptyList();
		}
		if (wasSignedIn) {
			_tokenChangedSignal.dispatch(null);
			_authenticationChangedSignal.dispatch(false);
		}
	}

	/**
	 * The entitlements fetched at sign-in; empty while signed out.
	 */
	public synchronized List<Entitlement> getEntitlements() {
		return _entitlements;
	}

	public synchronized String getToken() {
		return _token;
	}

	public synchronized String getUserName() {
		return _userName;
	}

	public Signal<String> getTokenChangedSignal() {
		return _tokenChangedSignal;
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal() {
		return _authenticationChangedSignal;
	}

	@Override
	public synchronized boolean isAuthenticated() {
		return _token != null;
	}

	private List<Entitlement> fetchEntitlements(String token) throws Exception {
		String host = _settingsService.getString("Endpoints/DirectEntitlement");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("authToken", token));
		// The token goes as the authToken query pair to /entitlements under the
		// Endpoints/DirectEntitlement origin.
		HttpURLConnection conn = _httpUtils.createConnection(UriUtils.combinePathParts(host, "/entitlements"), params);
		if (conn == null) {
			throw new IOException("No connection for the entitlements of host " + host);
		}
		try {
			conn.connect();
			int responseCode = conn.getResponseCode();
			if (!HttpUtils.isHttpSuccessful(responseCode)) {
				throw new IOException("Entitlement request failed with code " + responseCode);
			}
			// EntitlementXmlParser closes the stream itself; the finally block disconnects
			// afterwards whether parsing succeeds or throws.
			return _xmlParser.parseEntitlements(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
