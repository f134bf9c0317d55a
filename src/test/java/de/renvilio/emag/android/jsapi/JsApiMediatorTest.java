/*
 * Sends raw strings into LibraryApiMediator through out(), as the page would. It checks what the
 * bridge loads back into the WebView, read from the last loaded URL, and what it logs under
 * Dps.JS_BRIDGE. Each test gets a new page and bridge from createBridge. No answer is loaded until
 * BridgeInitialized and then LibraryAPIReady have arrived, and answers go to the location that
 * BridgeInitialized named.
 */
package de.renvilio.emag.android.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the library bridge does with messages it can't use. */
@RunWith(RobolectricTestRunner.class)
public class JsApiMediatorTest {

	private WebView _page;
	private LibraryApiMediator _bridge;

	@Before
	public void createBridge() {
		_page = new WebView(RuntimeEnvironment.getApplication());
		_bridge = new LibraryApiMediator(_page);
	}

	@Test
	public void unparseableInputIsLoggedAndDropped() {
		_bridge.out("sign me in");
		// Truncated JSON, a message without the event wrapper, and an action without a destination
		// each log one error.
		_bridge.out("{\"event\":{\"type\":\"BridgeInitialized\"");
		_bridge.out("{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"x\"}");
		_bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"action\":\"call\",\"data\":{}}]}}");
		// No handshake has completed, so nothing has been loaded into the page.
		assertNull(shadowOf(_page).getLastLoadedUrl());
		// the plain text reads as a JSON string, which is no message: dropped without a word
		assertEquals(3, bridgeLog(Log.ERROR).size());

		// the bridge still serves the page
		_bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}}");
		_bridge.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"x\"}}");
		// After the bad input a proper handshake still brings the '_initialize' call, so the
		// failures left the bridge working.
		assertTrue(shadowOf(_page).getLastLoadedUrl().endsWith(",'_initialize')"));
	}

	@Test
	public void unknownDestinationsAndFaultyActionsAreSkipped() {
		_bridge.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}}");
		_bridge.out("{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"x\"}}");
		// Of five actions only the last, a canOpenURL with a callbackId, is expected to produce
		// the loaded answer. The others are skipped, and none of them stops the ones after it.
		_bridge.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":["
				+ "{\"destination\":\"storeService\",\"action\":\"call\",\"data\":{\"method\":\"buy\"}},"
				+ "{\"destination\":\"configurationService\",\"action\":\"remove\",\"data\":{}},"
				+ "{\"destination\":\"configurationService\",\"action\":\"call\",\"data\":{\"method\":\"canOpenURL\",\"url\":\"http://x\"}},"
				+ "{\"destination\":\"analyticsService\",\"action\":\"call\",\"data\":{\"method\":\"trackPageView\",\"event\":{\"variables\":{}}}},"
				+ "{\"destination\":\"configurationService\",\"action\":\"call\",\"data\":{\"method\":\"canOpenURL\",\"url\":\"http://x\",\"callbackId\":\"cb2\"}}"
				+ "]}}");

		// The answer is an '_update' call at the location "bridge" that gives callback cb2
		// urlCanBeOpened false for the http URL.
		assertEquals("javascript:bridge.input([{\"update\":{\"callbackId\":\"cb2\",\"urlCanBeOpened\":false},"
				+ "\"path\":\"configurationService\"}],'_update')", shadowOf(_page).getLastLoadedUrl());
		List<String> warnings = bridgeLog(Log.WARN);
		// Exactly three warnings, in processing order; the list's text becomes the failure
		// message.
		assertEquals(warnings.toString(), 3, warnings.size());
		assertEquals("Unknown JS action: remove", warnings.get(0));
		assertTrue(warnings.get(1), warnings.get(1).startsWith("Method not found on call action"));
		assertTrue(warnings.get(2), warnings.get(2).contains("not supported"));
		// Skipped actions are logged as warnings, not errors.
		assertTrue(bridgeLog(Log.ERROR).isEmpty());
	}

	/**
	 * Collects the messages logged at exactly the given level, not that level and above.
	 */
	private static List<String> bridgeLog(int level) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dps.JS_BRIDGE")) {
			if (item.type == level) {
				messages.add(item.msg);
			}
		}
		return messages;
	}
}
