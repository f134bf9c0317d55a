/*
 * Checks that a library update which fails leaves the displayed folios untouched and fires no
 * change signal. It also checks that a new LibraryModel built from the same graph's services reads
 * the same folios back from persistence. The displayed list is compared by reference, and the
 * reloaded folios are sorted with the view model's comparator and compared line by line through
 * describe.
 */
package de.renvilio.emag.android.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import dagger.ObjectGraph;
import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.model.LibraryViewModel;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.SignalFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryUpdateTest {

	/**
	 * An update that can't reach the catalog leaves the folios and the displayed list as they were;
	 * a new LibraryModel (a restart) loads the same folios, in the same order, from the database.
	 */
	@Test
	public void aFailedUpdateKeepsTheListAndARestartLoadsItFromTheDatabase() throws Exception {
		Host.startStandIn();
		ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		LibraryModel library = graph.get(LibraryModel.class);
		LibraryViewModel viewModel = graph.get(LibraryViewModel.class);
		LibraryUpdate update = library.update();
		Host.await(() -> update.isDone() && viewModel.getDisplayableFolios() != null);
		List<Folio> shown = viewModel.getDisplayableFolios();
		assertEquals(4, shown.size());

		// Port 1 on localhost makes the next update's catalog request fail.
		settings(graph).put("Endpoints/FulfillmentOrigin", "http://localhost:1");
		int[] changes = {0};
		viewModel.getChangedSignal().add(message -> changes[0]++);
		LibraryUpdate failed = library.update();
		Host.await(() -> failed.isDone() && library.getCurrentStateChangingOperation() == null);
		// Recomputes the displayed list after the failure; getting back the same list instance
		// with zero change signals shows nothing was replaced.
		viewModel.updateDisplayableFolios();
		assertNotNull(failed.getThrowable());
		assertSame(shown, viewModel.getDisplayableFolios());
		assertEquals(0, changes[0]);

		LibraryModel restarted = new LibraryModel(graph.get(SignalFactory.class), graph.get(OperationManager.class),
				graph.get(EntitlementService.class), graph.get(PersistenceUtils.class));
		List<Folio> loaded = new ArrayList<Folio>(restarted.getFolios().values());
		// Sorted with the comparator of the displayed list so that both lists are in one order.
		loaded.sort(viewModel._folioComparator);
		assertEquals(describe(shown), describe(loaded));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> settings(ObjectGraph graph) throws Exception {
		// Settings live in SettingsService's private _values map, and reaching it through
		// reflection lets the test change one at run time.
		Field values = SettingsService.class.getDeclaredField("_values");
		values.setAccessible(true);
		return (Map<String, String>) values.get(graph.get(SettingsService.class));
	}

	private static List<String> describe(List<Folio> folios) {
		List<String> lines = new ArrayList<String>();
		for (Folio folio : folios) {
			// One line per folio, holding the fields that must survive the reload.
			lines.add(folio.getId() + " " + folio.getTitle() + " " + folio.getFolioNumber() + " " + folio.getDate()
					+ " " + folio.getPrice() + " " + folio.getPortraitPreviewVersion());
		}
		return lines;
	}
}
