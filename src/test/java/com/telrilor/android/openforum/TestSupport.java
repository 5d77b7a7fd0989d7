package com.telrilor.android.openforum;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Runs the content service stand-in from stubs/ for the tests, and waits for the app's
 * background work.
 */
public final class TestSupport {

	private static HttpServer server;

	private TestSupport() {
	}

	public static synchronized void startServer() throws Exception {
		if (server == null) {
			server = ContentServer.start(80, Paths.get("stubs/server/contentserver"));
		}
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Runs the main looper until the condition holds, while background tasks finish.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
