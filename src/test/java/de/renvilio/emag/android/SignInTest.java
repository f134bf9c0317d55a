/*
 * Covers signing in from the entitlement banner's dialog, wrong or empty input, signing out, and a
 * sign-in while a library update holds the model. Before each test the library is open and f2 is
 * present, with no operation running. The banner is then fed bridge events ending in a
 * displaySignIn call, which opens the "authDialog" fragment. The type method fills and submits
 * that dialog. The collect method runs the main looper task by task and records the javascript:
 * URLs loaded into the banner, which the tests match against what the page should be told.
 */
package de.renvilio.emag.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.jsapi.JsApiMediator;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.operation.LibraryUpdate;
import de.renvilio.emag.android.library.settings.SettingsActivity;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.Signal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Signing in from the entitlement banner's dialog, and out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private LibraryActivity _activity;
	private LibraryModel _model;
	private WebView _banner;

	@Before
	public void showLibraryAndSignInDialog() throws Exception {
		Host.startStandIn();
		_activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		_model = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		// Waiting until no state-changing operation runs keeps the first library update from
		// holding up the sign-in.
		Host.await(() -> _model.getFolios().containsKey("f2") && _model.getCurrentStateChangingOperation() == null);
		_banner = (WebView) _activity.findViewById(R.id.entitlementBanner);
		assertEquals(View.VISIBLE, _banner.getVisibility());
		// the banner page as a page that follows the sign-in state, then its sign-in button
		bannerSends("{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}");
		bannerSends("{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"banner\"}");
		bannerSends("{\"type\":\"LibraryAPIActions\",\"actions\":[{\"destination\":\"authenticationService\","
				+ "\"action\":\"call\",\"data\":{\"method\":\"displaySignIn\"}}]}");
		assertNotNull(dialog());
	}

	@Test
	public void signsInFromTheBannersDialog() throws Exception {
		// Done means the dialog is closed, the banner is hidden and f2 is entitled.
		List<String> sent = type("anna@example.com", "anna-reads",
				() -> dialog() == null && _banner.getVisibility() == View.GONE && _model.getFolios().get("f2").isEntitled());

		assertTrue(_model.isSignedIn());
		assertTrue(_model.getFolios().get("f2").isDownloadable());
		String token = MainApplication.getApplication().getApplicationGraph().get(EntitlementService.class).getToken();
		assertNotNull(token);
		// The expected URL embeds the token the EntitlementService holds after sign-in, so it is
		// built only once the sign-in is done.
		assertTrue(sent.toString(), sent.contains("javascript:bridge.input([{\"update\":{\"isUserAuthenticated\":true,"
				+ "\"userName\":\"anna@example.com\",\"token\":\"" + token + "\"},\"path\":\"authenticationService\"}],'_update')"));
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordIsToldAndChangesNothing() throws Exception {
		// An empty password is rejected at once with no operation started, so the condition holds
		// immediately.
		type("anna@example.com", "", () -> true);
		assertEquals(_activity.getString(R.string.auth_empty_fields), message());
		assertNull(_model.getCurrentStateChangingOperation());

		// A wrong password needs the server's reply, so the wait lasts until a message appears.
		type("anna@example.com", "anna-writes", () -> message().length() > 0);
		assertEquals(_activity.getString(R.string.auth_failed), message());
		assertFalse(_model.isSignedIn());
		assertFalse(_model.getFolios().get("f2").isEntitled());
		assertEquals(View.VISIBLE, _banner.getVisibility());
	}

	@Test
	public void signOutRevertsTheSignIn() throws Exception {
		// This also waits for the operation to end, so the sign-out that follows is not held up.
		type("anna@example.com", "anna-reads", () -> dialog() == null && _model.getFolios().get("f2").isEntitled()
				&& _model.getCurrentStateChangingOperation() == null);
		// The settings screen works on the same application graph, so its sign-out changes the
		// same model.
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View signOut = settings.findViewById(R.id.settings_sign_out);
		signOut.performClick();

		// After sign-out the page is sent false, with an empty userName and token.
		List<String> sent = collect(() -> _banner.getVisibility() == View.VISIBLE && !_model.isSignedIn()
				&& !_model.getFolios().get("f2").isEntitled());
		assertFalse(_model.getFolios().get("f2").isDownloadable());
		assertEquals(View.GONE, signOut.getVisibility());
		assertTrue(sent.toString(), sent.contains("javascript:bridge.input([{\"update\":{\"isUserAuthenticated\":false,"
				+ "\"userName\":\"\",\"token\":\"\"},\"path\":\"authenticationService\"}],'_update')"));
	}

	/** LibraryActivity retries the sign-in once the library update that held the model is done. */
	@Test
	public void aSignInDuringAnUpdateWaitsForIt() throws Exception {
		// The latch "updating" opens when the handler runs inside the update. The latch "release"
		// keeps the handler there, so the update stays the current operation.
		final CountDownLatch updating = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// Without f3 the next update adds it again and dispatches the add signal the handler waits
		// on.
		_model.getFolios().removeAll(Collections.singletonList("f3"));
		_model.getFolios().getAddSignal().addOnce(new Signal.Handler<List<Folio>>() {
			@Override
			public void onDispatch(List<Folio> added) {
				updating.countDown();
				try {
					// The test waits on "updating" on the main thread, so this handler must run on
					// another thread. The 20-second limit keeps it from blocking for good.
					release.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that catching the exception cleared.
					Thread.currentThread().interrupt();
				}
			}
		});
		LibraryUpdate update = _model.update();
		assertTrue(updating.await(20, TimeUnit.SECONDS));

		// The condition is true at once. The next line checks that the sign-in has not replaced
		// the held update.
		type("anna@example.com", "anna-reads", () -> true);
		assertSame(update, _model.getCurrentStateChangingOperation());
		release.countDown();
		// Once the update is released, the sign-in completes with no second click.
		collect(() -> dialog() == null && _model.isSignedIn());
		assertTrue(_model.getFolios().get("f2").isEntitled());
	}

	/**
	 * Same wrapping as the page's script uses before calling the bridge.
	 */
	private void bannerSends(String event) {
		((JsApiMediator) shadowOf(_banner).getJavascriptInterface("libraryBridge")).out("{\"event\":" + event + "}");
	}

	/**
	 * Null once the dialog is dismissed, which several done conditions test for.
	 */
	private DialogFragment dialog() {
		return (DialogFragment) _activity.getFragmentManager().findFragmentByTag("authDialog");
	}

	private String message() {
		// The dialog must still be open, or dialog() is null.
		return ((TextView) dialog().getDialog().findViewById(R.id.auth_message)).getText().toString();
	}

	/** Fills in the dialog, clicks its button and collects what the banner page is sent until done. */
	private List<String> type(String email, String password, BooleanSupplier done) throws Exception {
		((EditText) dialog().getDialog().findViewById(R.id.auth_email)).setText(email);
		((EditText) dialog().getDialog().findViewById(R.id.auth_password)).setText(password);
		// Both fields are set before the click, so the dialog reads the new values.
		dialog().getDialog().findViewById(R.id.auth_sign_in).performClick();
		return collect(done);
	}

	/**
	 * Runs the main looper task by task until the condition holds, collecting each javascript:
	 * URL the banner is sent (the host keeps only the last one).
	 */
	private List<String> collect(BooleanSupplier done) throws Exception {
		// The host keeps only the last loaded URL, so it is checked after every single task. A URL
		// repeated back to back is recorded once.
		List<String> sent = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 400; i++) {
			// Runs every task ready now before checking the condition.
			while (!looper.isIdle()) {
				looper.runOneTask();
				String url = shadowOf(_banner).getLastLoadedUrl();
				if (url.startsWith("javascript:") && (sent.isEmpty() || !url.equals(sent.get(sent.size() - 1)))) {
					sent.add(url);
				}
			}
			if (done.getAsBoolean()) {
				return sent;
			}
			// The pause gives other threads time to post their results; 400 rounds of 50 ms make
			// the 20 seconds.
			Thread.sleep(50);
		}
		// The failure names what was sent, to show how far the exchange got.
		throw new AssertionError("condition not met in 20 seconds; sent " + sent);
	}
}
