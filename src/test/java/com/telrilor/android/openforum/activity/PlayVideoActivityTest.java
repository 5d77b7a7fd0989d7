/*
 * Drives the video player screen through the VIDEO_URL extra that the article screen defines. A
 * blank path ends the screen during creation. A real path is handed to the VideoView, and a
 * playback error shows a toast and ends the screen.
 */
package com.telrilor.android.openforum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.telrilor.android.openforum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

	/**
	 * Builds the launch intent with the path under ArticleActivity.VIDEO_URL, the key the player
	 * reads.
	 */
	private static Intent play(String url) {
		return new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
				.putExtra(ArticleActivity.VIDEO_URL, url);
	}

	@Test
	public void aBlankPathClosesAtOnce() {
		// A single space counts as blank, so whitespace alone is enough to close the screen during
		// create.
		assertTrue(Robolectric.buildActivity(PlayVideoActivity.class, play(" ")).create().get().isFinishing());
	}

	@Test
	public void thePlayerPlaysThePathAndAnErrorToastsAndCloses() {
		String url = "http://api.content-hub.example/media/2016.mp4";
		PlayVideoActivity screen = Robolectric.buildActivity(PlayVideoActivity.class, play(url)).setup().get();
		VideoView video = screen.findViewById(R.id.article_video_player);
		assertEquals(url, shadowOf(video).getVideoPath());
		assertFalse(screen.isFinishing());

		// The error listener is called by hand with arbitrary codes. It must return true, which
		// marks the error as handled, and then toast and finish.
		assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
		assertEquals("Unable to load content. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
