/*
 * Creates StorageLocation objects through their package-private constructors, either from a
 * directory or from a volume id and size.
 */
package de.renvilio.emag.android.utils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StorageLocationFactory {

	@Inject
	public StorageLocationFactory() {
	}

	StorageLocation createStorageLocation(File volumeDir) {
		try {
			return new StorageLocation(volumeDir);
		} catch (IOException e) {
			// An IOException from creating the directory or writing its marker files gives null
			// instead, so callers must check for null.
			return null;
		}
	}

	StorageLocation createStorageLocation(String volumeId, long totalBytes) {
		return new StorageLocation(volumeId, totalBytes);
	}

}
