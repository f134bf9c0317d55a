/*
 * Checks through Robolectric that the settings screen keeps its two switches across a newly built
 * activity and passes them on to the tracker and preferences services. It then checks that the
 * sign-out view follows the library's sign-in state. The activity and the test take their services
 * from the same application graph, so they see the same instances.
 */
package de.renvilio.emag.android.library.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Switch;

import dagger.ObjectGraph;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.analytics.TrackerService;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.utils.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void switchesKeepTheirValuesAndSignOutShowsWhileSignedIn() throws Exception {
		Host.startStandIn();
		ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		TrackerService tracker = graph.get(TrackerService.class);
		PreferencesService preferences = graph.get(PreferencesService.class);
		// Each pass toggles both switches once from their stored value, so the expected value is
		// the loop variable. The first pass only passes if both switches start off.
		for (boolean on : new boolean[] { true, false }) {
			SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
			((Switch) settings.findViewById(R.id.settings_analytics)).toggle();
			((Switch) settings.findViewById(R.id.settings_download_on_mobile)).toggle();
			// A second activity is built so the asserts read values restored from storage, not the
			// toggled views.
			settings.finish();
			SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
			assertEquals(on, ((Switch) again.findViewById(R.id.settings_analytics)).isChecked());
			assertEquals(on, ((Switch) again.findViewById(R.id.settings_download_on_mobile)).isChecked());
			// The toggles must reach the services as well as the views.
			assertEquals(on, tracker.getTrackerEnabled());
			assertEquals(on, preferences.getBoolean(R.string.PREFERENCES_DOWNLOAD_ON_MOBILE));
		}

		LibraryModel library = graph.get(LibraryModel.class);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View signOut = settings.findViewById(R.id.settings_sign_out);
		assertEquals(View.GONE, signOut.getVisibility());
		assertNotNull(library.signIn("ben@example.com", "ben-reads"));
		// Visibility changes after sign-in without a direct call, so it is polled through
		// Host.await. signOut is a view of the activity built at 47.
		Host.await(() -> signOut.getVisibility() == View.VISIBLE);
		// Sign-out starts only once the library update that follows the sign-in is done.
		Host.await(() -> library.getCurrentStateChangingOperation() == null);
		signOut.performClick();
		Host.await(() -> signOut.getVisibility() == View.GONE);
		// Clicking sign-out hides the view again and leaves the library signed out.
		assertFalse(library.isSignedIn());
	}
}
