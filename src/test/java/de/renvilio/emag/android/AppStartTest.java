package de.renvilio.emag.android;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/** MainApplication has built its graph, injected the statics and upgraded the viewer by now. */
	@Test
	public void showsTheNativeLibraryWithoutAnHtmlLibraryPage() {
		// setup() takes the activity through create, start and resume, so the fragment it chose is
		// attached by now.
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();

		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.library_container);
		assertTrue(String.valueOf(fragment), fragment instanceof NativeLibraryFragment);
	}
}
