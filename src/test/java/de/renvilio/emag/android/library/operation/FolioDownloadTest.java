package de.renvilio.emag.android.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Folio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolioDownloadTest {

	/**
	 * A refused archive (f2: paid, signed out) and one whose article b2 lacks its Folio.xml (f3):
	 * the download fails, f3's failure is reported to the logging endpoint, and neither leaves
	 * files, articles or a stored root behind.
	 */
	@Test
	public void aFailedDownloadIsLoggedAndLeavesNothing() throws Exception {
		Host.startStandIn();
		ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		File folios = new File(MainApplication.getAppContext().getExternalFilesDir(null), "folios");

		// catalogFolio first finishes a library update, so the folio carries catalog data.
		FolioDownload refused = run(new FolioDownload(catalogFolio("f2")));
		assertTrue(String.valueOf(refused.getThrowable()), refused.getThrowable() instanceof IOException);

		Folio folio = catalogFolio("f3");
		FolioDownload broken = run(new FolioDownload(folio));
		assertTrue(String.valueOf(broken.getThrowable()), broken.getThrowable() instanceof FileNotFoundException);
		assertEquals(OperationState.FAILED, broken.getState());
		// The report reaches the logging endpoint asynchronously.
		Host.await(() -> standInLog().matches("(?s).*logClientEvent .*issueId=f3 code=ViewerArticleError .*articleId=b2.*"));

		assertFalse(folio.isDownloaded() || folio.isViewable());
		assertEquals(0, folio.getArticles().size());
		assertNull(folio.getDownloadProgress());
		assertTrue(folio.isDownloadable());
		// Neither the unpacked folder nor either partial download file may be left.
		assertFalse(new File(folios, "f3").exists() || new File(folios, "f3.part").exists() || new File(folios, "f3.zip.part").exists());
		// If f3 is not stored at all, this loop checks nothing.
		for (Folio stored : graph.get(PersistenceUtils.class).loadFolios()) {
			if (stored.getId().equals("f3")) {
				assertNull(stored.getRoot());
				assertEquals(0, stored.getArticles().size());
			}
		}
	}

	/** A download cancelled while it fetches leaves nothing and does not hold up the next one. */
	@Test
	public void aCancelledDownloadLeavesNothingAndTheNextOneRuns() throws Exception {
		Host.startStandIn();
		Folio folio = catalogFolio("f4");
		File folios = new File(MainApplication.getAppContext().getExternalFilesDir(null), "folios");
		FolioDownload cancelled = new FolioDownload(folio);
		// addOnce cancels on the first progress report, so the cancel lands while fetching.
		cancelled.getProgressSignal().addOnce(progress -> cancelled.cancel());
		run(cancelled);
		assertEquals(OperationState.CANCELLED, cancelled.getState());
		assertFalse(folio.isDownloaded());
		assertNull(folio.getDownloadProgress());
		String[] left = folios.list();
		// list() returns null when the folder does not exist; that counts as empty too.
		assertEquals(0, left == null ? 0 : left.length);

		// The same folio downloads normally after the cancel.
		assertNull(run(new FolioDownload(folio)).getThrowable());
		assertTrue(folio.isViewable());
	}

	/** The folio of the catalog once the first library update is done. */
	public static Folio catalogFolio(String id) throws InterruptedException {
		LibraryModel library = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
		// Every call starts a new update. Each caller waits for its own.
		LibraryUpdate update = library.update();
		Host.await(() -> update.isDone());
		return library.getFolios().get(id);
	}

	/** Starts the operation and waits until it is done and its owner released. */
	public static <T extends Operation<?>> T run(T operation) throws InterruptedException {
		MainApplication.getApplication().getApplicationGraph().get(OperationManager.class).start(operation);
		// Both conditions are awaited, so the caller sees the finished operation and also an owner
		// with no current operation.
		Host.await(() -> operation.isDone() && operation.getOwner().getCurrentStateChangingOperation() == null);
		return operation;
	}

	/** The client events the stand-in's logging server received. */
	static String standInLog() {
		// An unreadable log reads as empty, so an await on it keeps polling.
		try (InputStream events = new URL("http://localhost:" + Host.PORT + "/loggingservice/events").openStream()) {
			return new String(events.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
