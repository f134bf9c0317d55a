package de.renvilio.emag.android;

import android.graphics.BitmapFactory;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** What the tests need of the host (Robolectric) and of the stand-in server. */
public final class Host {
	public static final int PORT = 8765;
	/** The stand-in's output when a test started it. */
	public static final File STAND_IN_LOG = new File("target/stand-in.log");

	private Host() {
	}

	/**
	 * Starts the stand-in server (stubs/server) on the port settings.xml names, once per test JVM,
	 * unless one already listens there. Call it on the main thread, before the app starts.
	 */
	public static synchronized void startStandIn() throws Exception {
		prepare();
		if (isListening()) {
			return;
		}
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/server/StubServer.java", String.valueOf(PORT))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(STAND_IN_LOG)).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 300 && !isListening(); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Decodes one image on the main thread: the host's native graphics set up their class
	 * references on the first file decode and abort the JVM when that runs on a background thread.
	 */
	public static void prepare() {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile("src/main/res/drawable/ic_navigation_back.png", bounds);
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in 20 seconds");
	}

	private static boolean isListening() {
		try (Socket socket = new Socket("localhost", PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
