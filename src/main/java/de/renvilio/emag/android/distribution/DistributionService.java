/*
 * Builds each request from the Endpoints/FulfillmentOrigin setting plus a path and query pairs,
 * connects through open, and checks the response code before reading the body. getCatalog turns
 * the XML body into descriptors with the nested CatalogParser, getPreviewImage returns the raw
 * bytes, and getFolioArchiveUrl only builds a URL and sends nothing. Both request methods close
 * the stream and disconnect in finally blocks. The token and sign-in state come from the injected
 * EntitlementService; this class keeps no state of its own.
 */
package de.renvilio.emag.android.distribution;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import de.renvilio.emag.android.auth.AuthenticationProvider;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.foliomodel.TargetDimension;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.model.vo.FolioDescriptor;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.BaseXmlParser;
import de.renvilio.emag.android.utils.HttpUtils;
import de.renvilio.emag.android.utils.UriUtils;
import de.renvilio.emag.android.utils.Version;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fulfillment server: the catalog of folios, their archives and cover previews, all under
 * {@code Endpoints/FulfillmentOrigin}. As the authentication provider of the content-viewer mode
 * it reports the sign-in state of the EntitlementService, whose token opens entitled archives.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {

	/**
	 * Every request reads the origin afresh through _settingsService, so a changed setting applies
	 * to the next call.
	 */
	private final SettingsService _settingsService;
	private final HttpUtils _httpUtils;
	private final EntitlementService _entitlementService;

	@Inject
	public DistributionService(SettingsService settingsService, HttpUtils httpUtils,
			EntitlementService entitlementService) {
		_settingsService = settingsService;
		_httpUtils = httpUtils;
		_entitlementService = entitlementService;
	}

	/**
	 * One descriptor per rendition listed by {@code GET /catalog}.
	 */
	public List<FolioDescriptor> getCatalog() throws Exception {
		// No query pairs and no token: the catalog request is the same whether signed in or not.
		HttpURLConnection conn = open("/catalog", new ArrayList<NameValuePair>());
		try {
			// open has already connected, so the code is available here; a code that
			// HttpUtils.isHttpSuccessful rejects becomes an IOException before the body is read.
			int responseCode = conn.getResponseCode();
			if (!HttpUtils.isHttpSuccessful(responseCode)) {
				throw new IOException("Catalog request failed with code " + responseCode);
			}
			// The inner finally closes the stream before the outer one disconnects; parse errors,
			// including a NumberFormatException from a bad number attribute, reach the caller
			// after both.
			InputStream stream = conn.getInputStream();
			try {
				return CatalogParser.parseCatalog(stream);
			} finally {
				stream.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The archive of the folio; carries the auth token while signed in, which non-free folios need.
	 */
	public String getFolioArchiveUrl(Folio folio) {
		// For folio id "f1" this yields origin + "/folio/f1.zip", with an authToken pair appended
		// through HttpUtils.appendQuery only while a token is set.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String token = _entitlementService.getToken();
		if (!Strings.isNullOrEmpty(token)) {
			params.add(new BasicNameValuePair("authToken", token));
		}
		return HttpUtils.appendQuery(UriUtils.combinePathParts(getOrigin(), "/folio/" + folio.getId() + ".zip"), params);
	}

	/**
	 * The encoded cover image of the folio in the orientation, or null when the server has none.
	 */
	public byte[] getPreviewImage(Folio folio, Orientation orientation) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orientation", orientation.name().toLowerCase(Locale.US)));
		HttpURLConnection conn = open("/preview/" + folio.getId(), params);
		try {
			int responseCode = conn.getResponseCode();
			// Checked before the success test so that a cover the server lacks gives null instead
			// of an IOException; every other failing code throws.
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				return null;
			}
			if (!HttpUtils.isHttpSuccessful(responseCode)) {
				throw new IOException("Preview request failed with code " + responseCode);
			}
			InputStream stream = conn.getInputStream();
			try {
				return ByteStreams.toByteArray(stream);
			} finally {
				stream.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal() {
		return _entitlementService.getAuthenticationChangedSignal();
	}

	@Override
	public boolean isAuthenticated() {
		return _entitlementService.isAuthenticated();
	}

	private String getOrigin() {
		return _settingsService.getString("Endpoints/FulfillmentOrigin");
	}

	/**
	 * Shared by both request methods: it connects before returning, so callers can read the
	 * response code at once and must disconnect. A null connection becomes an IOException naming
	 * the path.
	 */
	private HttpURLConnection open(String path, List<NameValuePair> params) throws IOException {
		HttpURLConnection conn = _httpUtils.createConnection(UriUtils.combinePathParts(getOrigin(), path), params);
		if (conn == null) {
			throw new IOException("No connection for " + path);
		}
		conn.connect();
		return conn;
	}

	/**
	 * Reads {@code <catalog><folio id=".." .../>...</catalog>}; missing attributes stay null.
	 */
	static class CatalogParser extends BaseXmlParser {

		/**
		 * Builds one descriptor per <folio> start tag at any depth, in document order, and ignores
		 * every other element; an empty catalog gives an empty list.
		 */
		static List<FolioDescriptor> parseCatalog(InputStream stream) throws IOException, XmlPullParserException,
				ParseException {
			List<FolioDescriptor> descriptors = new ArrayList<FolioDescriptor>();
			XmlPullParser parser = createParser(stream);
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("folio")) {
					descriptors.add(readFolio(parser));
				}
			}
			return descriptors;
		}

		private static FolioDescriptor readFolio(XmlPullParser parser) throws ParseException {
			FolioDescriptor fd = new FolioDescriptor();
			fd.id = attr(parser, "id");
			fd.issueId = attr(parser, "issueId");
			fd.productId = attr(parser, "productId");
			fd.serverVersion = toInteger(attr(parser, "version"));
			fd.formatVersion = toVersion(attr(parser, "formatVersion"));
			fd.targetViewerVersion = toVersion(attr(parser, "targetViewerVersion"));
			fd.magazineTitle = attr(parser, "magazineTitle");
			fd.folioNumber = attr(parser, "folioNumber");
			fd.issueTitle = attr(parser, "issueTitle");
			fd.description = attr(parser, "description");
			fd.date = parseDateString(attr(parser, "date"));
			fd.lastUpdated = parseDateString(attr(parser, "lastUpdated"));
			fd.orientation = toOrientations(attr(parser, "orientation"));
			fd.isRightBinding = toBoolean(attr(parser, "rightBinding"));
			// Both sides are needed: narrow="768" without wide leaves targetDimensions null.
			Integer narrow = toInteger(attr(parser, "narrow"));
			Integer wide = toInteger(attr(parser, "wide"));
			if (narrow != null && wide != null) {
				fd.targetDimensions = new TargetDimension(narrow, wide);
			}
			fd.isFree = toBoolean(attr(parser, "isFree"));
			fd.price = attr(parser, "price");
			String downloadSize = attr(parser, "downloadSize");
			// A Long, so sizes above 2147483647 bytes still fit; empty or missing gives null.
			fd.downloadSize = Strings.isNullOrEmpty(downloadSize) ? null : Long.valueOf(downloadSize);
			fd.portraitPreviewVersion = toInteger(attr(parser, "portraitPreviewVersion"));
			fd.landscapePreviewVersion = toInteger(attr(parser, "landscapePreviewVersion"));
			fd.entitlementType = attr(parser, "entitlementType");
			return fd;
		}

		private static String attr(XmlPullParser parser, String name) {
			return parser.getAttributeValue(null, name);
		}

		/**
		 * A missing or empty attribute maps to null, not to a default: toInteger("12") gives 12,
		 * toInteger("") gives null, and toInteger("x") throws NumberFormatException.
		 */
		private static Integer toInteger(String value) {
			return Strings.isNullOrEmpty(value) ? null : Integer.valueOf(value);
		}

		private static Boolean toBoolean(String value) {
			return Strings.isNullOrEmpty(value) ? null : Boolean.valueOf(convertToBoolean(value));
		}

		private static Version toVersion(String value) {
			return Strings.isNullOrEmpty(value) ? null : Version.fromString(value);
		}

		/**
		 * Only the exact lower-case strings match; null or "Portrait" gives null.
		 */
		private static SupportedOrientations toOrientations(String value) {
			if ("portrait".equals(value)) {
				return SupportedOrientations.PORTRAIT_ONLY;
			} else if ("landscape".equals(value)) {
				return SupportedOrientations.LANDSCAPE_ONLY;
			} else if ("both".equals(value)) {
				return SupportedOrientations.BOTH;
			}
			return null;
		}
	}
}
