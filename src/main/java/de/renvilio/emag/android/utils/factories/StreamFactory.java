/*
 * Opens buffered file streams through an injectable singleton. Callers own the returned streams
 * and must close them, which also closes the underlying file stream.
 */
package de.renvilio.emag.android.utils.factories;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens file streams behind an injectable instance, so tests can replace them. Streams are
 * buffered.
 */
@Singleton
public class StreamFactory {

	@Inject
	public StreamFactory() {
	}

	public InputStream createFileInputStream(File file) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(file));
	}

	/**
	 * FileOutputStream truncates an existing file. Data stays in the buffer until the stream is
	 * flushed or closed.
	 */
	public OutputStream createFileOutputStream(File file) throws FileNotFoundException {
		return new BufferedOutputStream(new FileOutputStream(file));
	}
}
