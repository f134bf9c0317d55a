package de.renvilio.emag.android;

import android.graphics.BitmapFactory;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** What the tests need of the host (Robolectric) and of the stand-in server. */
public final class Host {
	/**
	 * Must equal the port settings.xml names; the tests' URLs use localhost:8765 as well.
	 */
	public static final int PORT = 8765;

	private Host() {
	}

	/**
	 * Starts the stand-in server (stubs/server) in this JVM on the port settings.xml names, unless
	 * one already listens there. Call it on the main thread, before the app starts.
	 */
	public static synchronized void startStandIn() throws Exception {
		// Runs first, on the calling main thread, so no later decode on another thread is the
		// first.
		prepare();
		if (!isListening()) {
			// The stand-in is a program in the default package, so it is reached by name.
			Class.forName("StubServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {String.valueOf(PORT)});
		}
	}

	/**
	 * Decodes one image on the main thread: the host's native graphics set up their class
	 * references on the first file decode and abort the JVM when that runs on a background thread.
	 */
	public static void prepare() {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Only the bounds are read; the file only has to exist and decode.
		BitmapFactory.decodeFile("src/main/res/drawable/ic_navigation_back.png", bounds);
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds with a 50 ms sleep give the 20 seconds of the message.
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
		// Any failure to connect, not only a refusal, counts as nothing listening.
		try (Socket socket = new Socket("localhost", PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
