/*
 * Shared helpers for the Robolectric tests. They run one HTTP content server per JVM that serves
 * files from a directory, and a loop that drives the main looper until the app's AsyncTask
 * callbacks have run. They also reach list adapters, logged analytics hits, injected objects and
 * registered send targets. Test classes start the server in @BeforeClass, and tests that stop it
 * start it again in a finally block, so later tests find it running.
 */
package com.telrilor.android.openforum;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.omniture.AppMeasurement;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the content service stand-in from stubs/ for the tests, and waits for the app's
 * background work.
 */
public final class TestSupport {

	/**
	 * Static, so every test class shares one server. The synchronized methods keep starting and
	 * stopping from overlapping.
	 */
	private static HttpServer server;

	private TestSupport() {
	}

	public static synchronized void startServer() throws Exception {
		if (server == null) {
			// Does nothing if the server is already running, so each test class can call this
			// without checking.
			server = ContentServer.start(80, Paths.get("stubs/server/contentserver"));
		}
	}

	public static synchronized void stopServer() {
		if (server != null) {
			// A delay of 0 stops the server at once, without waiting for open exchanges.
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Runs the main looper until the condition holds, while background tasks finish.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The wait gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Running the posted main-thread work, such as onPostExecute, before each check lets
			// results from background threads arrive. The sleep gives those threads time to
			// finish.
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

	/**
	 * The app's own adapter behind the header and footer views of a list.
	 */
	public static ListAdapter wrapped(ListView list) {
		// The cast assumes the list has a header or footer view, which makes ListView wrap the
		// app's adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * The analytics hits that the stand-in logged, oldest first.
	 */
	public static List<String> hits() {
		// Collects the message of every log entry under the analytics library's tag.
		return ShadowLog.getLogsForTag(AppMeasurement.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	public static String lastHit() {
		List<String> hits = hits();
		// Throws IndexOutOfBoundsException if nothing has been logged yet.
		return hits.get(hits.size() - 1);
	}

	public static <T> T inject(Class<T> type) {
		// Gets objects from the application's own injector, so a test sees the same instances the
		// app uses.
		return ((OpenForumApplication) RuntimeEnvironment.getApplication()).getInjector().getInstance(type);
	}

	/**
	 * Installs an app that takes plain-text ACTION_SEND.
	 */
	public static void addSendApp(String label, String packageName) {
		// Only an intent with ACTION_SEND and type text/plain resolves to this entry. Its activity
		// class name is the package name plus ".SendActivity".
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = label;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = packageName + ".SendActivity";
		info.activityInfo.packageName = packageName;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}
}
