/*
 * Tests the warning AlertUtils shows before a download on a metered connection and what each of
 * its buttons does. Every call passes the shared _download runnable, whose runs are counted in
 * _downloads. The main looper is idled after each call so that dialog work and button handlers
 * have run before the asserts. Comparing ShadowDialog.getLatestDialog before and after a call
 * shows whether a new dialog appeared.
 */
package de.renvilio.emag.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest {
	/**
	 * A one-element array so the _download lambda can increment it.
	 */
	private final int[] _downloads = new int[1];
	private final Runnable _download = () -> _downloads[0]++;

	/**
	 * On the metered network with the preference unset: "Not now" runs nothing (the cover passes
	 * no negative runnable), "Download" runs once and asks again next time, "Always download"
	 * runs and stores the preference, after which nothing asks; off a metered network nothing asks.
	 */
	@Test
	public void theMeteredWarningsButtonsDoWhatTheySay() {
		MainApplication.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
		AlertUtils alerts = MainApplication.getApplication().getApplicationGraph().get(AlertUtils.class);
		PreferencesService preferences = MainApplication.getApplication().getApplicationGraph().get(PreferencesService.class);

		answer(alerts, null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, _downloads[0]);

		int[] declined = new int[1];
		// The positive button runs the download but not the passed negative runnable, and leaves
		// the preference unset so the next call asks again.
		answer(alerts, () -> declined[0]++, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, _downloads[0]);
		assertEquals(0, declined[0]);
		assertNull(preferences.getBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE));

		// The neutral button downloads and stores true, which lets the next call skip the dialog.
		answer(alerts, null, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, _downloads[0]);
		assertTrue(preferences.getBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE));

		// The latest dialog is kept so that an unchanged result after the call proves no new
		// dialog was shown.
		AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
		alerts.warnUserIfMeteredConnectionBeforeDownload(_download, null);
		ShadowLooper.idleMainLooper();
		assertEquals(3, _downloads[0]);
		assertSame(last, ShadowDialog.getLatestDialog());

		// The preference is set to false before switching to Wi-Fi, so the download that follows
		// without a dialog depends on the network type alone.
		preferences.setBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE, false);
		ConnectivityManager connectivity = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		alerts.warnUserIfMeteredConnectionBeforeDownload(_download, null);
		ShadowLooper.idleMainLooper();
		assertEquals(4, _downloads[0]);
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	/** With no activity to ask in, the metered warning downloads nothing and does not crash. */
	@Test
	public void withNoCurrentActivityNothingIsAskedOrDownloaded() {
		MainApplication.setCurrentActivity(null);
		AlertUtils alerts = MainApplication.getApplication().getApplicationGraph().get(AlertUtils.class);
		alerts.warnUserIfMeteredConnectionBeforeDownload(_download, null);
		ShadowLooper.idleMainLooper();
		assertEquals(0, _downloads[0]);
		// No dialog was ever shown in this test.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Shows the warning and checks that it cannot be cancelled, so only a button can dismiss it.
	 * It then clicks the given button and checks that the dialog is gone.
	 */
	private void answer(AlertUtils alerts, Runnable negative, int button) {
		alerts.warnUserIfMeteredConnectionBeforeDownload(_download, negative);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
