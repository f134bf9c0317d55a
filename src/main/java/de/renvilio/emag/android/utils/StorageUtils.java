package de.renvilio.emag.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The places downloads can go: the app's external files directory ("internal") and the app's
 * directory on each other mounted volume (read-only ones too; they can't be written). The selected
 * location is stored as volume id and capacity; a stored null means the internal location.
 */
@Singleton
public class StorageUtils {

	/**
	 * Renaming the file or a key loses the stored selection.
	 */
	static final String PREFERENCES_FILE = "storage";
	static final String KEY_VOLUME_ID = "selectedVolumeId";
	static final String KEY_CAPACITY = "selectedCapacity";
	static final String INTERNAL_VOLUME_ID = "internal";
	static final String FOLIOS_DIR = "folios";

	private final Context _context;
	private final StorageLocationFactory _storageLocationFactory;
	private final SharedPreferencesFactory _sharedPreferencesFactory;
	private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

	@Inject
	public StorageUtils(Context context, StorageLocationFactory storageLocationFactory,
			SharedPreferencesFactory sharedPreferencesFactory, SignalFactory signalFactory) {
		_context = context;
		_storageLocationFactory = storageLocationFactory;
		_sharedPreferencesFactory = sharedPreferencesFactory;
		_storageChangedSignal = signalFactory.createSignal();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file: URI; without this scheme the filter matches none of them.
		filter.addDataScheme("file");
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Carries no detail; handlers call getLocations() again.
				_storageChangedSignal.dispatch(null);
			}
		}, filter);
	}

	/**
	 * The internal location first, then each other mounted volume. A selected volume that is not
	 * mounted is listed by its id and stored capacity (without a file, so it can't be written).
	 * Creates the .volumeid files of new volumes, so call it off the UI thread.
	 */
	public List<StorageLocation> getLocations() {
		List<StorageLocation> locations = new ArrayList<StorageLocation>();
		File internalDir = _context.getExternalFilesDir(null);
		// Added first, so it wins the duplicate check in addLocation.
		addLocation(locations, internalDir);
		StorageManager storageManager = (StorageManager) _context.getSystemService(Context.STORAGE_SERVICE);
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			// getDirectory() is null unless the volume is mounted (read-write or read-only).
			File root = volume.getDirectory();
			// The primary volume is skipped because its app directory is already the internal
			// location.
			if (root != null && !volume.isPrimary()) {
				// The same layout as the app's external files directory on the primary volume.
				addLocation(locations, new File(root, "Android/data/" + _context.getPackageName() + "/files"));
			}
		}
		String selectedId = getStoredVolumeId();
		// Keeps a selected but unmounted volume listed, so the selection survives removal and
		// getSelectedLocation still finds it.
		if (selectedId != null && findLocation(locations, selectedId) == null) {
			Long capacity = getSelectedLocationCapacity();
			locations.add(_storageLocationFactory.createStorageLocation(selectedId,
					capacity == null ? 0L : capacity));
		}
		return locations;
	}

	/** The selected location; when nothing was selected, the internal one. */
	public StorageLocation getSelectedLocation() {
		List<StorageLocation> locations = getLocations();
		StorageLocation selected = findLocation(locations, getSelectedLocationVolumeId());
		if (selected == null) {
			// Null when no listed location has either id.
			selected = findLocation(locations, INTERNAL_VOLUME_ID);
		}
		return selected;
	}

	/** The selected volume id; "internal" when the internal location is selected (stored as null). */
	public String getSelectedLocationVolumeId() {
		String volumeId = getStoredVolumeId();
		return volumeId == null ? INTERNAL_VOLUME_ID : volumeId;
	}

	/** Null or "internal" selects the internal location. */
	public void setSelectedLocationVolumeId(String volumeId) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// The internal location is stored as a missing key, never as "internal".
		if (volumeId == null || INTERNAL_VOLUME_ID.equals(volumeId)) {
			editor.remove(KEY_VOLUME_ID);
		} else {
			editor.putString(KEY_VOLUME_ID, volumeId);
		}
		// Written before the dispatch so handlers read the new selection.
		editor.commit();
		_storageChangedSignal.dispatch(null);
	}

	/** The stored capacity of the selected volume in bytes; null for the internal location. */
	public Long getSelectedLocationCapacity() {
		SharedPreferences prefs = getPreferences();
		// contains() tells a missing capacity from 0.
		return prefs.contains(KEY_CAPACITY) ? Long.valueOf(prefs.getLong(KEY_CAPACITY, 0L)) : null;
	}

	/**
	 * Does not dispatch; store it together with the volume id.
	 */
	public void setSelectedLocationCapacity(Long capacity) {
		SharedPreferences.Editor editor = getPreferences().edit();
		if (capacity == null) {
			editor.remove(KEY_CAPACITY);
		} else {
			editor.putLong(KEY_CAPACITY, capacity);
		}
		editor.commit();
	}

	/**
	 * Dispatches when a volume is mounted or removed and when the selection changes.
	 */
	public Signal<Void> getStorageChangedSignal() {
		return _storageChangedSignal;
	}

	/**
	 * The directory a folio's content goes to: folios/{folioId} under the selected location, or
	 * under the internal location while the selected one can't be written. Not created here.
	 */
	public File getFolioDirectory(String folioId) {
		StorageLocation selected = getSelectedLocation();
		// An unmounted or read-only selection has no usable file, so content goes to the internal
		// location until it can be written.
		File base = selected != null && selected.getFile() != null && selected.canWrite() ? selected.getFile() : null;
		if (base == null) {
			base = _context.getExternalFilesDir(null);
		}
		if (base == null) {
			// Used only when external storage is unavailable.
			base = _context.getFilesDir();
		}
		// E.g. folio "abc" with the internal location: <external files dir>/folios/abc.
		return new File(new File(base, FOLIOS_DIR), folioId);
	}

	private void addLocation(List<StorageLocation> locations, File dir) {
		if (dir == null) {
			return;
		}
		StorageLocation location = _storageLocationFactory.createStorageLocation(dir);
		// contains() uses StorageLocation.equals, so the first of two equal locations is kept.
		if (location != null && !locations.contains(location)) {
			locations.add(location);
		}
	}

	private static StorageLocation findLocation(List<StorageLocation> locations, String volumeId) {
		for (StorageLocation location : locations) {
			// volumeId must not be null; callers pass the stored id or "internal".
			if (volumeId.equals(location.getVolumeId())) {
				return location;
			}
		}
		return null;
	}

	private String getStoredVolumeId() {
		return getPreferences().getString(KEY_VOLUME_ID, null);
	}

	private SharedPreferences getPreferences() {
		return _sharedPreferencesFactory.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}
}
