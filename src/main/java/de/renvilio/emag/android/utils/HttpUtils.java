package de.renvilio.emag.android.utils;

import de.renvilio.emag.android.net.HttpUrlConnectionFactory;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds HttpURLConnections for the viewer's services. Connections are returned unconnected
 * (unless a payload was written); callers connect, read and disconnect them.
 */
@Singleton
public class HttpUtils {

	private static final String CHARSET = "UTF-8";

	private final HttpUrlConnectionFactory _connectionFactory;

	@Inject
	public HttpUtils(HttpUrlConnectionFactory connectionFactory) {
		_connectionFactory = connectionFactory;
	}

	public static boolean isHttpSuccessful(int responseCode) {
		// Only 2xx; redirects (3xx) count as failures.
		return responseCode >= 200 && responseCode < 300;
	}

	/** A GET connection to the URL with the query parameters appended; null if it can't be created. */
	public HttpURLConnection createConnection(String url, List<NameValuePair> queryParams) throws IOException {
		return createConnection(url, queryParams, null, null, null, "GET", 0L);
	}

	/**
	 * A connection to the URL with the query parameters appended, the given method and headers.
	 * A non-null payload is sent as the body with the given content type. A timeout above 0 sets
	 * the connect and read timeouts in milliseconds. Null if the connection can't be created.
	 */
	public HttpURLConnection createConnection(String url, List<NameValuePair> queryParams, String payload,
			List<Header> headers, String contentType, String method, long timeoutMillis) throws IOException {
		HttpURLConnection connection = _connectionFactory.createConnection(appendQuery(url, queryParams));
		if (connection == null) {
			return null;
		}
		connection.setRequestMethod(method == null ? "GET" : method);
		if (timeoutMillis > 0) {
			// The setters take int milliseconds, so larger values are clamped, e.g. 3,000,000,000
			// becomes 2,147,483,647.
			int timeout = (int) Math.min(timeoutMillis, Integer.MAX_VALUE);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
		}
		if (headers != null) {
			for (Header header : headers) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
		}
		if (payload != null) {
			byte[] body = payload.getBytes(CHARSET);
			if (contentType != null) {
				// The charset is appended because the body is always UTF-8, e.g.
				// "application/json; charset=UTF-8".
				connection.setRequestProperty("Content-Type", contentType + "; charset=" + CHARSET);
			}
			connection.setDoOutput(true);
			// Sends a Content-Length instead of buffering the body; must be set before
			// getOutputStream().
			connection.setFixedLengthStreamingMode(body.length);
			// Connects and sends the body, so method and headers can't change after this.
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}
		return connection;
	}

	/** The URL with the URL-encoded parameters added to its query. */
	public static String appendQuery(String url, List<NameValuePair> queryParams) {
		if (queryParams == null || queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Keeps an existing query: "a?x=1" plus y=2 gives "a?x=1&y=2".
		char separator = url.indexOf('?') >= 0 ? '&' : '?';
		for (NameValuePair param : queryParams) {
			sb.append(separator).append(encode(param.getName())).append('=').append(encode(param.getValue()));
			separator = '&';
		}
		return sb.toString();
	}

	private static String encode(String value) {
		if (value == null) {
			// A null name or value is sent empty, e.g. "k=".
			return "";
		}
		try {
			return URLEncoder.encode(value, CHARSET);
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime supports UTF-8, so this is never reached.
			throw new AssertionError(e);
		}
	}
}
