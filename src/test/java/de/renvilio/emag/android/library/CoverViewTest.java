package de.renvilio.emag.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.LibraryActivity;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.operation.PersistenceUtils;
import de.renvilio.emag.android.model.Folio;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverViewTest {

	/** The cover's button, the metered warning's "Download", and the folio unpacked, parsed and shown as "Read". */
	@Test
	public void downloadsFromTheCoverUntilTheFolioIsViewable() throws Exception {
		Host.startStandIn();
		CoverView cover = awaitCover(Robolectric.buildActivity(LibraryActivity.class).setup().get(), "Herbstausgabe");
		Folio folio = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).getFolios().get("f1");

		button(cover, R.id.cover_button).performClick();
		// Idling the main looper lets the click's dialog appear before it is fetched.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for both viewable and no state-changing operation means the checks below see the
		// finished state.
		Host.await(() -> folio.isViewable() && folio.getCurrentStateChangingOperation() == null);

		// The selected location is the internal one: the app's external files folder.
		File root = new File(MainApplication.getAppContext().getExternalFilesDir(null), "folios/f1");
		assertEquals(root, folio.getRoot());
		// Each listed path must be a regular file under the root, and the path is the assertion
		// message.
		for (String file : new String[] {"Folio.xml", "a1/page.png", "a2/article.pdf", "a3/index.html", "a4/Folio.xml"}) {
			assertTrue(file, new File(root, file).isFile());
		}
		assertEquals("Report", folio.getArticles().get(1).getTitle());
		assertEquals(2, folio.getArticles().get(1).getPortraitTiles().size());
		Host.await(() -> "Read".contentEquals(button(cover, R.id.cover_button).getText()));
		assertEquals(View.VISIBLE, button(cover, R.id.cover_archive).getVisibility());
	}

	/**
	 * Archiving removes the files, the articles and the stored root; the folio downloads again.
	 * (f4, as the database outlives a test method; its cover is in the grid's second row.)
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void archivingFromTheCoverRemovesTheContent() throws Exception {
		Host.startStandIn();
		CoverView cover = awaitCover(Robolectric.buildActivity(LibraryActivity.class).setup().get(), "Sommerausgabe");
		PersistenceUtils persistence = MainApplication.getApplication().getApplicationGraph().get(PersistenceUtils.class);
		Folio folio = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).getFolios().get("f4");
		download(cover, folio);
		// The root is kept before archiving because the second download is checked to land in the
		// same folder.
		File root = folio.getRoot();

		button(cover, R.id.cover_archive).performClick();
		Host.await(() -> !folio.isDownloaded() && folio.getCurrentStateChangingOperation() == null);

		assertFalse(root.exists());
		assertFalse(folio.isViewable());
		assertEquals(0, folio.getArticles().size());
		Folio stored = null;
		for (Folio each : persistence.loadFolios()) {
			stored = each.getId().equals("f4") ? each : stored;
		}
		assertNull(stored.getRoot());
		assertFalse(stored.isViewable());
		assertEquals(0, stored.getArticles().size());
		// Lets queued main-thread updates reach the cover before its labels are read.
		ShadowLooper.idleMainLooper();
		assertEquals("Download", button(cover, R.id.cover_button).getText().toString());
		assertEquals(View.GONE, button(cover, R.id.cover_archive).getVisibility());

		download(cover, folio);
		assertTrue(new File(root, "d1/page.png").isFile());
	}

	private static void download(CoverView cover, Folio folio) throws InterruptedException {
		button(cover, R.id.cover_button).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// getLatestDialog can return a dialog that was already dismissed, so only a showing one is
		// answered; with none showing, only the wait follows.
		if (dialog != null && dialog.isShowing()) {
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		}
		Host.await(() -> folio.isViewable() && folio.getCurrentStateChangingOperation() == null);
	}

	private static Button button(CoverView cover, int id) {
		return (Button) cover.findViewById(id);
	}

	static CoverView awaitCover(LibraryActivity activity, String title) throws InterruptedException {
		// A one-element array carries the match out of the lambda, which can only capture
		// effectively final locals.
		CoverView[] found = new CoverView[1];
		Host.await(() -> (found[0] = find(activity.getWindow().getDecorView(), title)) != null);
		return found[0];
	}

	/**
	 * Depth-first search in child order: the first visible CoverView whose title text equals the
	 * given one is returned, and a hidden CoverView is not returned but its children are still
	 * searched.
	 */
	private static CoverView find(View view, String title) {
		if (view instanceof CoverView && view.getVisibility() == View.VISIBLE
				&& title.contentEquals(((TextView) view.findViewById(R.id.cover_title)).getText())) {
			return (CoverView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CoverView found = find(((ViewGroup) view).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
