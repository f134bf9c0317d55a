/*
 * Loads the library page from test resources inside LibraryActivity and plays the page's side of
 * the JavaScript bridge. Messages the page would send go to the JsApiMediator's out method, and
 * the app's answers are read back from the last javascript: URL the WebView loaded. The single
 * test walks through the start-up handshake, calls to several services, the analytics opt-in and
 * recording, and the folio map updates that follow model changes. _page and _bridge are set inside
 * the test and must be in place before pageSends, call or sent run.
 */
package de.renvilio.emag.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.HtmlLibraryFragment;
import de.renvilio.emag.android.LibraryActivity;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.jsapi.JsApiMediator;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.settings.SettingsActivity;
import de.renvilio.emag.android.model.Folio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A publisher's library page (src/test/resources/library/index.html), the bridge it talks through and the analytics opt-in. */
@RunWith(RobolectricTestRunner.class)
public class HtmlLibraryViewTest {

	private HtmlLibraryView _page;
	private JsApiMediator _bridge;

	@Test
	public void thePageTalksToTheAppThroughTheBridge() throws Exception {
		Host.startStandIn();
		// Added before the activity is built so that its setup finds the page and the opt-in
		// setting.
		addLibraryPageToAssets();
		ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
		LibraryActivity activity = controller.get();
		// Analytics/ShowOptInDialog is true and the user has not answered yet.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.library_container);
		assertTrue(String.valueOf(fragment), fragment instanceof HtmlLibraryFragment);
		_page = (HtmlLibraryView) fragment.getView();
		assertEquals(HtmlLibraryView.LIBRARY_URL, _page.getUrl());
		final LibraryModel model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		// Waits for the first library update, with f2 present and no library operation running, so
		// the folio map holds all four folios before the handshake.
		Host.await(() -> model.getFolios().containsKey("f2") && model.getCurrentStateChangingOperation() == null);
		_bridge = (JsApiMediator) shadowOf(_page).getJavascriptInterface(HtmlLibraryView.BRIDGE_NAME);

		// what the page sends on load
		pageSends("{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}");
		// LibraryAPIReady makes the app send _initialize messages, each naming a service in path
		// with its state in update; they are indexed here by path.
		pageSends("{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"example-library\"}");
		Map<String, JSONObject> init = new HashMap<String, JSONObject>();
		for (JSONObject message : sent("_initialize")) {
			init.put(message.getString("path"), message.optJSONObject("update"));
		}
		assertEquals(init.keySet().toString(), 8, init.size());
		assertNotNull(init.get("deviceService").getString("deviceId"));
		assertEquals("1.0", init.get("configurationService").getString("applicationVersion"));
		assertEquals("32.5.6", init.get("configurationService").getString("adobeApplicationVersion"));
		assertEquals(false, init.get("authenticationService").getBoolean("isUserAuthenticated"));
		assertEquals(4, init.get("libraryService").getJSONArray("folioMap").length());
		assertEquals(false, init.get("settingsService").getJSONObject("analytics").getJSONObject("update").getBoolean("isEnabled"));

		// The reply to a call is an _update on the same service path that echoes its callbackId;
		// this localhost URL is answered as not openable.
		call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"http://localhost:8765/web/page1.html\",\"callbackId\":\"cb1\"}");
		JSONObject reply = sent("_update")[0];
		assertEquals("configurationService", reply.getString("path"));
		assertEquals("cb1", reply.getJSONObject("update").getString("callbackId"));
		assertEquals(false, reply.getJSONObject("update").getBoolean("urlCanBeOpened"));

		call("authenticationService", "{\"method\":\"displaySignIn\"}");
		Host.await(() -> activity.getFragmentManager().findFragmentByTag("authDialog") != null);

		call("settingsService", "{\"method\":\"displaySettingsDialog\"}");
		// The settings dialog is opened as SettingsActivity, which shows up as the next started
		// activity.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

		// Events are recorded only once the user allows it; an unknown custom event never is.
		trackCustomEvent("customEvent3");
		assertEquals(0, ShadowLog.getLogsForTag("Dps.ANALYTICS").size());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> !prompt.isShowing());
		// Accepting the prompt pushes the new analytics state to the page as an _update on
		// settingsService.analytics.
		JSONObject toggled = sent("_update")[0];
		assertEquals("settingsService.analytics", toggled.getString("path"));
		assertEquals(true, toggled.getJSONObject("update").getBoolean("isEnabled"));
		trackCustomEvent("customEvent3");
		trackCustomEvent("customEvent11");
		// Of the two events only customEvent3 is logged, under its upper-case name with its
		// variables; customEvent11 leaves no line.
		assertEquals("Tracked CUSTOM_EVENT3 {screenId=library}",
				ShadowLog.getLogsForTag("Dps.ANALYTICS").stream().map(log -> log.msg).collect(Collectors.joining("\n")));
		controller.pause().resume();
		// Pausing and resuming must not raise a new opt-in dialog, so the latest dialog is still
		// the original prompt.
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());

		Folio f3 = model.getFolios().get("f3");
		// Removing a folio from the model sends its id in a remove list; putting it back sends its
		// full entry, title included, in an add list.
		model.getFolios().removeAll(Collections.singletonList("f3"));
		JSONObject removed = sent("_update")[0];
		assertEquals("libraryService.folioMap", removed.getString("path"));
		assertEquals("[\"f3\"]", removed.getJSONArray("remove").toString());
		model.getFolios().put("f3", f3);
		JSONObject added = sent("_update")[0];
		assertEquals("libraryService.folioMap", added.getString("path"));
		assertEquals("Broken issue", added.getJSONArray("add").getJSONObject(0).getString("title"));
	}

	/**
	 * As a publisher's build would ship it, as assets/library/index.html, with a settings.xml that
	 * asks for the analytics opt-in.
	 */
	private static void addLibraryPageToAssets() throws Exception {
		// The page and the settings are packed as assets/ entries in a temporary zip, which the
		// JVM deletes when it exits.
		File apk = File.createTempFile("library-page", ".zip");
		apk.deleteOnExit();
		try (InputStream page = HtmlLibraryViewTest.class.getResourceAsStream("/library/index.html");
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			out.putNextEntry(new ZipEntry("assets/library/index.html"));
			out.write(page.readAllBytes());
			out.putNextEntry(new ZipEntry("assets/settings.xml"));
			String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.xml")), "UTF-8");
			// Only the literal text <ShowOptInDialog>false is rewritten; any other spelling of the
			// element is copied unchanged.
			out.write(settings.replace("<ShowOptInDialog>false", "<ShowOptInDialog>true").getBytes("UTF-8"));
		}
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// addAssetPath is not public AssetManager API, so it is called reflectively to add the zip
		// as one more asset source.
		ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
	}

	private void trackCustomEvent(String name) {
		call("analyticsService", "{\"method\":\"trackCustomEvent\",\"event\":{\"analyticsEvent\":\"" + name + "\","
				+ "\"variables\":{\"screenId\":\"library\"}}}");
	}

	private void pageSends(String event) {
		// Each page event is wrapped in the {"event": ...} envelope that the bridge's out method
		// receives.
		_bridge.out("{\"event\":" + event + "}");
	}

	private void call(String service, String data) {
		// Wraps one service call as a LibraryAPIActions event with a single call action for the
		// named destination.
		pageSends("{\"type\":\"LibraryAPIActions\",\"actions\":[{\"destination\":\"" + service + "\",\"action\":\"call\","
				+ "\"data\":" + data + "}]}");
	}

	/** The messages of the app's last call of bridge.input(messages, command). */
	private JSONObject[] sent(String command) throws Exception {
		// Only the last loaded URL is read, so each check must directly follow the action that
		// caused it. For example, javascript:bridge.input([{"path":"x"}],'_update') yields one
		// message {"path":"x"}, while another command or shape fails with the URL as the message.
		String url = shadowOf(_page).getLastLoadedUrl();
		String prefix = "javascript:bridge.input(";
		String suffix = ",'" + command + "')";
		assertTrue(url, url.startsWith(prefix) && url.endsWith(suffix));
		JSONArray messages = new JSONArray(url.substring(prefix.length(), url.length() - suffix.length()));
		JSONObject[] result = new JSONObject[messages.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = messages.getJSONObject(i);
		}
		return result;
	}
}
