package de.renvilio.emag.android.utils;

import com.google.common.base.Charsets;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Equality is based on file and volume id only, so two instances for the same directory are equal.
 */
public class StorageLocation {

	@Inject
	StorageUtils _storageUtils;
	@Inject
	FileUtils _fileUtils;

	/**
	 * <code>null</code> for locations created from a volume id only.
	 */
	private final File _file;
	private String _volumeId = null;
	private Long _totalBytes = null;
	private final boolean _isInternal;

	StorageLocation(File storageLocation) throws IOException {
		// Injection runs before the null check because _fileUtils is needed below.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		if (storageLocation == null) {
			throw new NullPointerException("file must not be null");
		}
		_file = storageLocation;
		// Only the app's external files directory counts as internal; any other directory gets a
		// volume id file.
		_isInternal = _file.equals(MainApplication.getAppContext()
				.getExternalFilesDir(null));
		// The directory must exist before .volumeid and .nomedia can be written into it.
		_fileUtils.ensureDirExists(_file);
		if (!_isInternal) {
			File volumeIdFile = _fileUtils.createFile(_file, ".volumeid");
			boolean ok = volumeIdFile.exists();
			if (ok) {
				try {
					String firstLine = _fileUtils.readFirstLine(volumeIdFile,
							Charsets.UTF_8);
					// An empty file or a read failure both lead to a new random id.
					if (firstLine == null) {
						// empty .volumeid file
						ok = false;
					} else {
						_volumeId = firstLine;
					}
				} catch (IOException ioe) {
					DpsLog.e(DpsLogCategory.UTILS,
							"Can't read volume id file");
					ok = false;
				}
			}
			if (!ok) {
				// .volumeid file is missing or invalid: generate a new
				// volume id.
				String newVolumeId = UUID.randomUUID().toString();
				try {
					_fileUtils
							.write(newVolumeId.getBytes(Charsets.UTF_8),
									volumeIdFile);
					_volumeId = newVolumeId;
				} catch (IOException ioe1) {
					DpsLog.e(DpsLogCategory.UTILS,
							"Can't write .volumeid file");
					// The error is passed on, so the factory returns null for this location.
					throw ioe1;
				}
			}

			// Creates .nomedia once so media scanners skip stored content.
			File noMediaFile = _fileUtils.createFile(_file, ".nomedia");
			if (!noMediaFile.exists()) {
				try {
					_fileUtils.touch(noMediaFile);
				} catch (IOException e) {
					DpsLog.e(DpsLogCategory.UTILS,
							"Can't write .nomedia file");
					throw e;
				}
			}
		} else {
			// fixed volume id for the internal location
			_volumeId = "internal";
		}
	}

	/**
	 * Creates a location known only by its volume id and size; it has no
	 * file.
	 */
	StorageLocation(String volumeId, long totalBytes) {
		// A location with no file: canWrite passes null to canWriteCompat, and the size and
		// free-space methods report 0 unless a size was given.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_volumeId = volumeId;
		_totalBytes = totalBytes;
		_isInternal = false;
		_file = null;
	}

	/**
	 * Returns true if app has write permission to this directory.
	 */
	public boolean canWrite() {
		return _fileUtils.canWriteCompat(_file);
	}

	/**
	 * The volume id is unique for each external storage.
	 */
	public String getVolumeId() {
		return _volumeId;
	}

	/**
	 * The storage size
	 * 
	 * @return the total bytes of the storage, 0 if there is no file.
	 */
	public long getTotalBytes() {

		if (_totalBytes == null) {
			// Computed once, then cached; getFreeBytes is read fresh on each call.
			_totalBytes = (_file == null) ? 0 : _file.getTotalSpace();
		}
		return _totalBytes;

	}

	public long getFreeBytes() {
		return (_file == null) ? 0 : _file.getUsableSpace();
	}

	/**
	 * The storage base path intended to be used to store the data.
	 * 
	 * @return the path or <code>null</code> for locations created from a
	 *         volume id only.
	 */
	public File getFile() {
		return _file;
	}

	/**
	 * @return <code>true</code> if the storage location is the app's external
	 *         files directory, <code>false</code> otherwise.
	 */
	public boolean isInternal() {
		return _isInternal;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_file, _volumeId);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StorageLocation) {
			StorageLocation that = (StorageLocation) obj;
			return Objects.equal(this._file, that._file)
					&& Objects.equal(this._volumeId, that._volumeId);
		}
		return false;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("file", _file)
				.add("volumedId", _volumeId).toString();
	}
}
