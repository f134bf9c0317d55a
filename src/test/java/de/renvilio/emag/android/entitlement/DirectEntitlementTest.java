/*
 * Runs a local HTTP server that records each request and answers every one with a sign-in result
 * holding token T1. The service helper builds a DirectEntitlementService whose settings point it
 * at that server and choose the protocol version. The first test compares the recorded requests of
 * version 1 and version 2 and checks that an empty or null credential sends no request. The other
 * two tests feed XML strings straight to the sign-in and entitlement parsers, checking the parsed
 * fields and that malformed input throws. The server is started before each test method and
 * stopped after it.
 */
package de.renvilio.emag.android.entitlement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.HttpUtils;

import dagger.ObjectGraph;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in request of each DirectEntitlementVersion, and the parsers' error paths. */
@RunWith(RobolectricTestRunner.class)
public class DirectEntitlementTest {

	/** Method, decoded query and body of each request the entitlement server got. */
	private final List<String> _requests = new ArrayList<String>();
	private HttpServer _server;
	private ObjectGraph _graph;

	@Before
	public void startServer() throws Exception {
		_graph = MainApplication.getApplication().getApplicationGraph();
		// Port 0 lets the system pick a free port; service reads the real one back from
		// getAddress.
		_server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// One handler at "/" takes every path. Each record is method, decoded query and body
		// joined by single spaces.
		_server.createContext("/", exchange -> {
			// The body is read in full before answering; for a GET it is empty, which is why the
			// version 1 record ends in a space.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			_requests.add(exchange.getRequestMethod() + " " + URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8")
					+ " " + body);
			// The answer is the same for every request, so the token checks show that the service
			// parses the response, not that it sent the right credentials.
			byte[] answer = "<result httpResponseCode=\"200\"><authToken>T1</authToken></result>".getBytes();
			// The length given is the byte count of the answer.
			exchange.sendResponseHeaders(200, answer.length);
			// Closing the response stream completes the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		_server.start();
	}

	@After
	public void stopServer() {
		_server.stop(0);
	}

	@Test
	public void version1GetsWithTheCredentialsInTheQueryAndVersion2PostsThemAsXml() throws Exception {
		DirectEntitlementResponse response = service(1).getToken("anna@example.com", "a&b<c");
		assertEquals("T1", response.token);
		assertEquals(200, response.httpResponseCode);
		// App id, app version and the device id from DeviceUtils, which both versions put in the
		// query.
		String device = "appId=de.renvilio.emag.android&appVersion=1.0&uuid=" + _graph.get(DeviceUtils.class).getDeviceId();
		// Version 1 sends the credentials in the query. Because the recorded query is decoded, the
		// special characters appear as typed.
		assertEquals("GET emailAddress=anna@example.com&password=a&b<c&" + device + " ", _requests.get(0));

		assertEquals("T1", service(2).getToken("anna@example.com", "a&b<c").token);
		// Version 2 keeps only the device part in the query and posts the credentials as XML, with
		// & and < escaped as entities.
		assertEquals("POST " + device + " <credentials><emailAddress>anna@example.com</emailAddress>"
				+ "<password>a&amp;b&lt;c</password></credentials>", _requests.get(1));

		// an empty field sends nothing
		assertEquals(-1, service(2).getToken("anna@example.com", "").httpResponseCode);
		// Both calls return -1 as the code, and the request count stays at 2, so neither reached
		// the server.
		assertEquals(-1, service(1).getToken(null, "anna-reads").httpResponseCode);
		assertEquals(2, _requests.size());
	}

	@Test
	public void signInResponsesAndTheirErrors() throws Exception {
		DirectEntitlementParser parser = _graph.get(DirectEntitlementParser.class);
		// A refused sign-in yields its code and error code and no token.
		DirectEntitlementResponse refused = parser.parseSignInResponse(
				stream("<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>"));
		assertEquals(401, refused.httpResponseCode);
		assertEquals("InvalidCredentials", refused.errorCode);
		assertNull(refused.token);
		// A null stream gives -1 instead of an exception.
		assertEquals(-1, parser.parseSignInResponse(null).httpResponseCode);
		// bodies without a result's end tag (an empty one, a portal's page) used to loop forever
		assertEquals(-1, parser.parseSignInResponse(stream("")).httpResponseCode);
		assertEquals(-1, parser.parseSignInResponse(stream("<html><body><p>Log in</p></body></html>")).httpResponseCode);

		// Each of these must throw: a missing code attribute, a code that is not a number, and an
		// authToken that is never closed.
		for (String broken : new String[] { "<result/>", "<result httpResponseCode=\"OK\"/>",
				"<result httpResponseCode=\"200\"><authToken>T1</result>" }) {
			try {
				parser.parseSignInResponse(stream(broken));
				fail("parsed: " + broken);
			} catch (DirectEntitlementParserException expected) {
			}
		}
	}

	@Test
	public void entitlementsAndTheirErrors() throws Exception {
		EntitlementXmlParser parser = _graph.get(EntitlementXmlParser.class);
		// The second entry has only productId, so its other fields stay null.
		List<Entitlement> entitlements = parser.parseEntitlements(stream("<entitlements><entitlement productId=\"p1\""
				+ " type=\"issue\" subscriberId=\"\" subscriberType=\"\"/><entitlement productId=\"p2\"/></entitlements>"));
		assertEquals(2, entitlements.size());
		assertEquals("p1", entitlements.get(0).productId);
		assertEquals("issue", entitlements.get(0).type);
		assertNull(entitlements.get(1).type);
		assertTrue(parser.parseEntitlements(stream("<entitlements/>")).isEmpty());
		try {
			// An entitlement element that is never closed makes the whole list fail.
			parser.parseEntitlements(stream("<entitlements><entitlement productId=\"p1\"></entitlements>"));
			fail("parsed a broken list");
		} catch (EntitlementParserException expected) {
		}
	}

	private DirectEntitlementService service(final int version) {
		final String host = "http://localhost:" + _server.getAddress().getPort();
		// Answers the two endpoint keys itself and defers every other key to the real settings;
		// the version is returned as a string.
		SettingsService settings = new SettingsService(RuntimeEnvironment.getApplication()) {
			@Override
			public String getString(String key) {
				if (key.equals("Endpoints/DirectEntitlementVersion")) {
					return String.valueOf(version);
				}
				return key.equals("Endpoints/DirectEntitlement") ? host : super.getString(key);
			}
		};
		// The other dependencies come from the application graph, so only the endpoint and the
		// version differ from the application's own service.
		return new DirectEntitlementService(_graph.get(SignalFactory.class), _graph.get(HttpUtils.class), settings,
				_graph.get(DeviceUtils.class), _graph.get(DirectEntitlementParser.class));
	}

	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
