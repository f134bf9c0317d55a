/*
 * Checks how StorageLocationFactory builds StorageLocation objects from directories using a
 * .volumeid file in each. It then checks how StorageUtils lists volumes and chooses the folio
 * directory as the selected volume is mounted, made read-only and removed. Both tests use the
 * application graph's instances; the second builds its own StorageUtils from graph services.
 * Volumes are added and cleared through Robolectric's StorageManager shadow, and their state is
 * set through Environment for the root path.
 */
package de.renvilio.emag.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import dagger.ObjectGraph;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.signal.SignalFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class StorageLocationTest {
	private final Context _context = RuntimeEnvironment.getApplication();
	private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();
	private final StorageLocationFactory _factory = _graph.get(StorageLocationFactory.class);

	@Test
	public void volumeIdFileRules() throws Exception {
		// The app's external files directory is the internal location. It gets the fixed id
		// "internal", and no .volumeid file is written there.
		StorageLocation internal = _factory.createStorageLocation(_context.getExternalFilesDir(null));
		assertTrue(internal.isInternal());
		assertEquals("internal", internal.getVolumeId());
		assertFalse(new File(_context.getExternalFilesDir(null), ".volumeid").exists());

		File fresh = new File(_context.getCacheDir(), "fresh/files");
		StorageLocation created = _factory.createStorageLocation(fresh);
		// The directory does not exist beforehand. The factory gives it a random UUID, which
		// UUID.fromString rejects if malformed, and writes the UUID with a .nomedia file. A second
		// call reads the same id back, so the two locations are equal.
		UUID.fromString(created.getVolumeId());
		assertEquals(created.getVolumeId(), read(new File(fresh, ".volumeid")));
		assertTrue(new File(fresh, ".nomedia").exists());
		assertEquals(created, _factory.createStorageLocation(fresh));

		File known = dir("known");
		Files.write(new File(known, ".volumeid").toPath(), "card-7\nrest".getBytes(StandardCharsets.UTF_8));
		// Only the first line of the file counts: "card-7\nrest" gives "card-7".
		assertEquals("card-7", _factory.createStorageLocation(known).getVolumeId());

		File empty = dir("empty");
		new File(empty, ".volumeid").createNewFile();
		// An empty .volumeid is treated like a missing one, and a new UUID is written into it.
		String renewed = _factory.createStorageLocation(empty).getVolumeId();
		UUID.fromString(renewed);
		assertEquals(renewed, read(new File(empty, ".volumeid")));

		// A .volumeid that can be neither read nor written: the location is left out.
		File broken = dir("broken");
		new File(broken, ".volumeid").mkdir();
		assertNull(_factory.createStorageLocation(broken));
		File notADirectory = new File(_context.getCacheDir(), "plain");
		notADirectory.createNewFile();
		// A plain file cannot be a location either.
		assertNull(_factory.createStorageLocation(notADirectory));

		StorageLocation byIdOnly = _factory.createStorageLocation("gone", 1234L);
		assertNull(byIdOnly.getFile());
		assertFalse(byIdOnly.canWrite());
		assertEquals(1234L, byIdOnly.getTotalBytes());
		// A location made from an id and a capacity has no file, is not writable, and keeps the
		// capacity. Locations with different ids differ even when their capacities match.
		assertNotEquals(byIdOnly, _factory.createStorageLocation("other", 1234L));
	}

	@Test
	public void aSelectedVolumeThatIsGoneStaysListedAndDownloadsGoInternal() throws Exception {
		StorageUtils storage = new StorageUtils(_context, _factory, _graph.get(SharedPreferencesFactory.class),
				_graph.get(SignalFactory.class));
		File internalFolios = new File(_context.getExternalFilesDir(null), "folios");
		// With nothing selected, the id is "internal" and folios go under the internal folios
		// directory.
		assertEquals("internal", storage.getSelectedLocationVolumeId());
		assertEquals(new File(internalFolios, "f1"), storage.getFolioDirectory("f1"));

		File root = dir("card");
		StorageManager manager = _context.getSystemService(StorageManager.class);
		shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("card", root, "card", Process.myUserHandle(),
				Environment.MEDIA_MOUNTED).setIsPrimary(false).build());
		List<StorageLocation> locations = storage.getLocations();
		// The added non-primary volume is listed second, with its app-specific files directory as
		// its file.
		assertEquals(2, locations.size());
		StorageLocation card = locations.get(1);
		assertEquals(new File(root, "Android/data/" + _context.getPackageName() + "/files"), card.getFile());
		// Selecting by id and capacity moves the folio directory onto the card.
		storage.setSelectedLocationVolumeId(card.getVolumeId());
		storage.setSelectedLocationCapacity(card.getTotalBytes());
		assertEquals(new File(card.getFile(), "folios/f1"), storage.getFolioDirectory("f1"));

		// Once the card is read-only it is listed as not writable, and folios fall back to
		// internal while the selection is kept.
		ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(storage.getLocations().get(1).canWrite());
		assertEquals(new File(internalFolios, "f1"), storage.getFolioDirectory("f1"));

		// With the volume gone, the selected card stays listed under its stored id and capacity
		// with no file. The selection is unchanged, and folios still go internal.
		shadowOf(manager).resetStorageVolumeList();
		locations = storage.getLocations();
		assertEquals(2, locations.size());
		assertEquals(card.getVolumeId(), locations.get(1).getVolumeId());
		assertNull(locations.get(1).getFile());
		assertEquals(card.getTotalBytes(), locations.get(1).getTotalBytes());
		assertEquals(card.getVolumeId(), storage.getSelectedLocation().getVolumeId());
		assertEquals(new File(internalFolios, "f1"), storage.getFolioDirectory("f1"));

		// Clearing both settings returns to internal, and only internal remains listed.
		storage.setSelectedLocationVolumeId(null);
		storage.setSelectedLocationCapacity(null);
		assertEquals("internal", storage.getSelectedLocationVolumeId());
		assertNull(storage.getSelectedLocationCapacity());
		assertEquals(1, storage.getLocations().size());
	}

	private File dir(String name) {
		File dir = new File(_context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Reads the whole file, so the id comparisons only pass if nothing follows the id in the file.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
