/*
 * Checks the image downloader against the local test server. When one image view is asked for two
 * urls in turn, only the later image is shown, and once the server is gone a fetched image is
 * served from the cache. Downloads run off the main thread and post their results to the main
 * looper, so the test steps that looper by hand to control the order.
 */
package com.telrilor.android.openforum.dao.image;

import static com.telrilor.android.openforum.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telrilor.android.openforum.TestSupport;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {

	private static final String IMAGES = "http://api.content-hub.example/images/";

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void aRecycledViewShowsItsLatestImageAndAFetchedImageIsThenReadFromTheCache() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ImageDownloader downloader = TestSupport.inject(ImageDownloader.class);
		ImageView row = new ImageView(app);
		ProgressBar spinner = new ProgressBar(app);

		// Drains pending main-thread work, so the loop below waits only for this download's
		// result.
		shadowOf(Looper.getMainLooper()).idle();

		// The row is recycled for another url while its first image is on its way.
		downloader.download(IMAGES + "detail.png", row, spinner);
		// Busy-waits until the first download has posted its result to the main looper, without
		// running that result.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(10);
		}
		// The second request arrives while the first result is still queued. Running that queued
		// result must leave the view empty and the spinner showing, because the view now belongs
		// to the later url.
		downloader.download(IMAGES + "thumb.png", row, spinner);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertNull(row.getDrawable());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		waitFor(() -> spinner.getVisibility() == View.GONE);
		// A width of 60 is what the later url's image gives, which confirms the last request won.
		assertEquals(60, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());

		// Runs any posted work before the server stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestSupport.stopServer();
		try {
			ImageView other = new ImageView(app);
			ProgressBar otherSpinner = new ProgressBar(app);
			// With the server down, the same url must still load into a fresh view, which it can
			// only do from the cache. The finally block restarts the server for the other tests.
			downloader.download(IMAGES + "thumb.png", other, otherSpinner);
			waitFor(() -> otherSpinner.getVisibility() == View.GONE);
			assertNotNull(other.getDrawable());
		} finally {
			TestSupport.startServer();
		}
	}
}
