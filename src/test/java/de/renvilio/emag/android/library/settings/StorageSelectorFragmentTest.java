/*
 * Drives the storage selection dialog of the settings screen against two removable volumes added
 * through Robolectric's StorageManager shadow, one writable and one read-only. It checks the rows
 * the dialog lists. It checks that picking the writable card marks it selected on reopening and
 * matches the id in its .volumeid file. It checks that a folio downloaded afterwards is written
 * under the card's app directory. The helpers find the dialog's ListView by walking its view tree
 * and read rows by adapter position.
 */
package de.renvilio.emag.android.library.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import dagger.ObjectGraph;

import de.renvilio.emag.android.Host;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.OperationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class StorageSelectorFragmentTest {

	@Test
	public void choosingAVolumeChecksItAndTheNextDownloadLandsThere() throws Exception {
		Host.startStandIn();
		// The app-specific files directory on each volume, not its root, is where the .volumeid
		// file and the folios are expected.
		File card = appDirectory(mount("card", Environment.MEDIA_MOUNTED));
		File locked = appDirectory(mount("locked", Environment.MEDIA_MOUNTED_READ_ONLY));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		ListView list = openDialog(settings);
		// Internal storage plus the two mounted volumes gives three rows, and only internal is
		// checked at first.
		assertEquals(3, list.getCount());
		assertRow(list, 0, "Internal storage", " free", true);
		assertRow(list, 1, "Storage card (", " free", false);
		// The read-only volume is listed with an explanation, but its row is disabled and drawn at
		// 0.4 alpha.
		assertRow(list, 2, "Storage card (", "Not writable by this app", false);
		assertTrue(list.getAdapter().isEnabled(1));
		assertFalse(list.getAdapter().isEnabled(2));
		assertEquals(0.4f, row(list, 2).getAlpha(), 0f);

		// Clicking row 1 selects the writable card, and the dialog is awaited until it closes.
		list.performItemClick(row(list, 1), 1, 1);
		Host.await(() -> !list.isShown());
		// The card's id is read from its file to compare with the stored selection later. The
		// read-only volume also has a .volumeid file.
		String cardId = new String(Files.readAllBytes(new File(card, ".volumeid").toPath()), StandardCharsets.UTF_8);
		assertTrue(new File(locked, ".volumeid").exists());

		ListView reopened = openDialog(settings);
		assertRow(reopened, 0, "Internal storage", " free", false);
		assertRow(reopened, 1, "Storage card (", " free", true);
		StorageSelectorFragment fragment = (StorageSelectorFragment) settings.getFragmentManager().findFragmentByTag("storageSelector");
		// The fragment's _storageUtils is read directly so the stored selection is checked, not
		// only the radio button.
		assertEquals(cardId, fragment._storageUtils.getSelectedLocationVolumeId());

		ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		LibraryModel library = graph.get(LibraryModel.class);
		library.update();
		// The folio list is filled asynchronously by update, so f1 is awaited before a download
		// can be started for it.
		Host.await(() -> library.getFolios().get("f1") != null);
		graph.get(OperationManager.class).start(new FolioDownload(library.getFolios().get("f1")));
		// The download started through OperationManager must write the folio under the selected
		// card.
		Host.await(() -> new File(card, "folios/f1/Folio.xml").exists());
	}

	/**
	 * Adds a non-primary, removable volume rooted in the cache directory with the given state. It
	 * also sets Environment's state for the same root so that both kinds of state query agree.
	 */
	private static File mount(String name, String state) {
		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		root.mkdirs();
		StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(name, root, name, Process.myUserHandle(), state)
				.setIsPrimary(false).setIsRemovable(true).build());
		ShadowEnvironment.setExternalStorageState(root, state);
		return root;
	}

	private static File appDirectory(File volume) {
		return new File(volume, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files");
	}

	/**
	 * Waits until the fragment tagged "storageSelector" exists, its dialog shows, and its list has
	 * laid out three child views. row and assertRow read child views, so they need that layout.
	 */
	private static ListView openDialog(SettingsActivity settings) throws InterruptedException {
		settings.findViewById(R.id.settings_storage).performClick();
		Host.await(() -> {
			StorageSelectorFragment fragment = (StorageSelectorFragment) settings.getFragmentManager().findFragmentByTag("storageSelector");
			Dialog dialog = fragment == null ? null : fragment.getDialog();
			return dialog != null && dialog.isShowing() && findList(dialog.getWindow().getDecorView()).getChildCount() == 3;
		});
		StorageSelectorFragment fragment = (StorageSelectorFragment) settings.getFragmentManager().findFragmentByTag("storageSelector");
		return findList(fragment.getDialog().getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first ListView found or null. The loop condition also
	 * skips views that are not groups.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Converts an adapter position into a child index; for example, position 2 with first visible
	 * position 0 is child 2.
	 */
	private static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Titles and free-space texts carry volume-specific parts, so only a prefix or suffix is
	 * matched, and the shown text becomes the failure message.
	 */
	private static void assertRow(ListView list, int position, String title, String description, boolean checked) {
		View row = row(list, position);
		String shownTitle = ((TextView) row.findViewById(R.id.manage_storage_title)).getText().toString();
		String shownDescription = ((TextView) row.findViewById(R.id.manage_storage_description)).getText().toString();
		assertTrue(shownTitle, shownTitle.startsWith(title));
		assertTrue(shownDescription, shownDescription.endsWith(description));
		assertEquals(checked, ((RadioButton) row.findViewById(R.id.manage_storage_radio)).isChecked());
	}
}
