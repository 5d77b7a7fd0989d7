/*
 * Checks the cache maintenance that LocalCache schedules when it is created. Files older than the
 * expiry are deleted and newer ones kept, but nothing is deleted while there is no active network.
 */
package com.telrilor.android.openforum.dao.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.telrilor.android.openforum.TestSupport;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

	@Test
	public void maintenanceClearsExpiredFilesOnlyWhileOnline() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Two cache files are made, one aged three days and one new.
		File expired = new File(app.getCacheDir(), "RecentALL");
		File fresh = new File(app.getCacheDir(), "PopularALL");
		assertTrue(expired.createNewFile() && fresh.createNewFile());
		expired.setLastModified(System.currentTimeMillis() - Duration.ofDays(3).toMillis());

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network, creating the cache and running the main looper must leave the
		// old file in place.
		shadowOf(network).setActiveNetworkInfo(null);
		TestSupport.inject(LocalCache.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(expired.exists());

		shadowOf(network).setActiveNetworkInfo(connected);
		// Once online, advancing the clock six hours lets the scheduled maintenance run, and it
		// removes only the three-day-old file.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(6));
		assertFalse(expired.exists());
		assertTrue(fresh.exists());
	}
}
