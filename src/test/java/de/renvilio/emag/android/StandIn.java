package de.renvilio.emag.android;

import android.graphics.BitmapFactory;

import java.io.File;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server) on the port settings.xml names, once per test JVM, unless
 * one already listens there. Its output goes to target/stand-in.log. Call it on the main thread: it
 * also decodes one image there, because the host's native graphics set up their class references on
 * the first file decode and abort the JVM when that first decode runs on a background thread.
 */
public final class StandIn {
	public static final int PORT = 8765;
	public static final File LOG = new File("target/stand-in.log");

	private StandIn() {
	}

	public static synchronized void start() throws Exception {
		prepareHost();
		if (isListening()) {
			return;
		}
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/StubServer.java", String.valueOf(PORT))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 300 && !isListening(); i++) {
			Thread.sleep(100);
		}
	}

	public static void prepareHost() {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile("src/main/res/drawable/ic_navigation_back.png", bounds);
	}

	private static boolean isListening() {
		try (Socket socket = new Socket("localhost", PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
