package de.renvilio.emag.android.utils;

import android.os.Environment;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.Normalizer;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * File operations behind an injectable instance, so callers can replace them in tests.
 */
@Singleton
public class FileUtils {

	/**
	 * The index is the number of 1024 divisions; sizes beyond TB stay in TB.
	 */
	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	@Inject
	public FileUtils() {
	}

	/**
	 * Brings the path into Unicode composed form (NFC), the form names get when unpacked here.
	 */
	public String normalizeUnicodeInFilePath(String path) {
		if (path == null || Normalizer.isNormalized(path, Normalizer.Form.NFC)) {
			return path;
		}
		return Normalizer.normalize(path, Normalizer.Form.NFC);
	}

	public File createFile(String path) {
		return new File(path);
	}

	public File createFile(File parent, String name) {
		return new File(parent, name);
	}

	public void ensureDirExists(File dir) throws IOException {
		// isDirectory is checked again because mkdirs returns false when another thread created
		// the directory in between.
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new IOException("Can't create directory " + dir);
		}
	}

	/** The first line of the file, or null for an empty file. */
	public String readFirstLine(File file, Charset charset) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}

	public void write(byte[] data, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** Creates the file if it is missing and sets its modification time to now. */
	public void touch(File file) throws IOException {
		if (!file.exists()) {
			new FileOutputStream(file).close();
		} else {
			file.setLastModified(System.currentTimeMillis());
		}
	}

	/**
	 * Whether the app can create files in the directory. Tries a real write, because
	 * File.canWrite() can be true on volumes the app may not write to. False for null and on a
	 * volume mounted read-only.
	 */
	public boolean canWriteCompat(File dir) {
		if (dir == null || !dir.isDirectory()
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState(dir))) {
			return false;
		}
		File probe = new File(dir, ".probe-" + System.nanoTime());
		try {
			return probe.createNewFile();
		} catch (IOException e) {
			return false;
		} finally {
			probe.delete();
		}
	}

	/** The size as a number and its unit, e.g. ("1.5", "GB"); steps of 1024. */
	public Pair<String, String> getReadableFileSize(long bytes) {
		if (bytes < 1024) {
			// Negative sizes show as "0" B.
			return new Pair<String, String>(String.valueOf(Math.max(bytes, 0)), SIZE_UNITS[0]);
		}
		double value = bytes;
		int unit = 0;
		// E.g. 1,572,864 bytes: 1536 KB, then 1.5 MB.
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// The default locale picks the decimal mark, e.g. "1,5" in German.
		String number = String.format(Locale.getDefault(), "%.1f", value);
		return new Pair<String, String>(number, SIZE_UNITS[unit]);
	}

	/** Deletes the file, or the directory with everything in it. True if nothing is left. */
	public boolean delete(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				// A child that can't be deleted keeps the directory non-empty, so its delete fails
				// and false is returned.
				delete(child);
			}
		}
		// Also true when the file vanished in the meantime.
		return file.delete() || !file.exists();
	}

	/**
	 * Unpacks a zip stream into the directory. Entries that would land outside it are refused.
	 * The stream is not closed.
	 *
	 * @return the number of bytes written
	 */
	public long unzip(InputStream in, File targetDir) throws IOException {
		ensureDirExists(targetDir);
		// The trailing separator stops a sibling such as /data/out2 from matching the root
		// /data/out.
		String rootPath = targetDir.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(in);
		byte[] buffer = new byte[16 * 1024];
		long total = 0;
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			// Normalized like every unpacked name, so lookups by an NFC path find the file.
			File target = new File(targetDir, normalizeUnicodeInFilePath(entry.getName()));
			// Canonical paths resolve ".." and symlinks, so an entry "../x" is refused before
			// anything is written.
			if (!target.getCanonicalPath().startsWith(rootPath)) {
				throw new IOException("Zip entry outside the target directory: " + entry.getName());
			}
			if (entry.isDirectory()) {
				ensureDirExists(target);
				continue;
			}
			// Zips need not list directory entries, so each file's parent is created here.
			ensureDirExists(target.getParentFile());
			OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
			try {
				int read;
				while ((read = zip.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					// Counts uncompressed bytes written, not bytes read from the stream.
					total += read;
				}
			} finally {
				out.close();
			}
		}
		return total;
	}
}
