/*
 * Drives the article screen end to end against the local content server. Most tests reach an
 * article the way a user does: they open the Recent list, wait for its first page, flush the
 * queued cache writes, tap the first row, and build ArticleActivity from the intent the list
 * started. They then check what the screen shows, where links inside the article go, video
 * playback, the favorite and text-size menu items, and the share dialog.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.waitFor;
import static com.telrilor.android.openforum.TestSupport.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.TestSupport;
import com.telrilor.android.openforum.adapter.ContentAdapter;
import com.telrilor.android.openforum.dao.local.LocalContentManager;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	/**
	 * Starting the server does nothing if another test class has already started it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * The one-element array lets the lambda store the intent it found. Fails after the 20-second
	 * wait if no activity was started.
	 */
	private static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Opens the newest article from the Recent list, once the list is cached.
	 */
	private static ActivityController<ArticleActivity> openNewest() throws Exception {
		// With refresh set, the list is always fetched rather than read from the cache.
		ListView list = ArticlesListActivityTest.open(ContentFilter.Recent, true);
		// A count of 10 is one full page, ContentManager.PAGE_SIZE.
		waitFor(() -> ArticlesListActivityTest.adapter(list).getCount() == 10);
		// The writes must land before the tap, because the article passed on is the cached copy
		// that still has its description.
		ArticlesListActivityTest.flushCache();
		list.performItemClick(null, 0, 0);
		// The list's context is the list activity, which is the one that started the article.
		return Robolectric.buildActivity(ArticleActivity.class, nextStarted((Activity) list.getContext())).setup();
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.article_title)).getText().toString();
	}

	/**
	 * Checks that the row in the list has no description after the cache is written, while the
	 * article handed to the screen has one.
	 */
	@Test
	public void anArticleFromRecentShowsItsTextAndImageWithTheDescriptionReadBackFromTheCache() throws Exception {
		ListView list = ArticlesListActivityTest.open(ContentFilter.Recent, true);
		ContentAdapter items = ArticlesListActivityTest.adapter(list);
		waitFor(() -> items.getCount() == 10);
		ArticlesListActivityTest.flushCache();
		assertNull(items.getItem(0).getDescription());

		list.performItemClick(null, 0, 0);
		Intent intent = nextStarted((Activity) list.getContext());
		// The description comes from the cached copy, even though the listed item itself lost it.
		assertTrue(((ContentItem) intent.getSerializableExtra("article")).getDescription().contains("Read next"));
		ArticleActivity screen = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();

		assertEquals("Five Ways to Stretch Your Cash Flow This Quarter", title(screen));
		assertEquals("On 11/28/2026 by Dana Reyes (OPEN Forum)",
				((TextView) screen.findViewById(R.id.article_sub_title)).getText().toString());
		WebView content = screen.findViewById(R.id.article_content);
		// The article body is loaded with loadDataWithBaseURL, so the test reads it from the
		// shadow.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Practical advice for owners"));
		// The spinner hides only after the image result arrives, so waiting for that means the
		// image has been set.
		waitFor(() -> screen.findViewById(R.id.progressbar_article_image).getVisibility() == View.GONE);
		assertNotNull(((ImageView) screen.findViewById(R.id.article_image)).getDrawable());
		// The play icon stays hidden for an article that is not a video.
		assertEquals(View.GONE, screen.findViewById(R.id.article_video_play_icon).getVisibility());
	}

	/**
	 * Links to an article on the same site reopen the same screen through newIntent. Other links,
	 * including other pages on that host, leave the app as ACTION_VIEW.
	 */
	@Test
	public void anOpenForumLinkLoadsInPlaceAndBackReturnsWhileOtherLinksGoOut() throws Exception {
		ActivityController<ArticleActivity> controller = openNewest();
		ArticleActivity screen = controller.get();
		WebView content = screen.findViewById(R.id.article_content);
		WebViewClient client = shadowOf(content).getWebViewClient();

		// Returning true means the WebView does not load the link itself, and the screen starts
		// another ArticleActivity instead.
		assertTrue(client.shouldOverrideUrlLoading(content, "http://www.openforum.com/articles/1002"));
		Intent linked = nextStarted(screen);
		assertEquals(ArticleActivity.class.getName(), linked.getComponent().getClassName());
		controller.newIntent(linked);
		assertEquals("When to Refinance Your Small Business Loan", title(screen));

		// Back after a followed link starts the previous article again, rather than finishing.
		screen.onBackPressed();
		controller.newIntent(nextStarted(screen));
		assertEquals("Five Ways to Stretch Your Cash Flow This Quarter", title(screen));

		assertTrue(client.shouldOverrideUrlLoading(content, "http://www.example.com/cash-report"));
		Intent out = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://www.example.com/cash-report", out.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(content, "http://www.openforum.com/about-us"));
		assertEquals("http://www.openforum.com/about-us", nextStarted(screen).getDataString());

		// From here on, starting an activity that nothing resolves throws. The tel link must still
		// return true without that reaching the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(content, "tel:8005551234"));

		// With no earlier article left, back finishes the screen.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	/**
	 * The search for this text returns one result, a video. Following an article link from it
	 * shows a plain article in the same screen.
	 */
	@Test
	public void aVideoShowsThePlayIconAndATapPlaysIt() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView results = search.findViewById(R.id.search_result_list);
		((EditText) search.findViewById(R.id.search_text)).setText("office network");
		// The test sets only the text, so the search must start from the text change. Exactly one
		// result is expected.
		waitFor(() -> wrapped(results).getCount() == 1);
		results.performItemClick(null, 0, 0);
		ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, nextStarted(search)).setup();
		ArticleActivity screen = controller.get();

		waitFor(() -> screen.findViewById(R.id.progressbar_article_image).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.article_video_play_icon).getVisibility());
		// Tapping the image of a video starts PlayVideoActivity, with the video's URL in the
		// VIDEO_URL extra.
		screen.findViewById(R.id.article_image).performClick();
		Intent play = nextStarted(screen);
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://api.content-hub.example/media/2016.mp4", play.getStringExtra(ArticleActivity.VIDEO_URL));

		WebView content = screen.findViewById(R.id.article_content);
		shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "http://www.openforum.com/articles/1002");
		controller.newIntent(nextStarted(screen));
		waitFor(() -> screen.findViewById(R.id.progressbar_article_image).getVisibility() == View.GONE);
		assertEquals(View.GONE, screen.findViewById(R.id.article_video_play_icon).getVisibility());
		screen.findViewById(R.id.article_image).performClick();
		// For a plain article, tapping the image starts nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Saving twice is refused with a toast. Text size cycles with each click and is kept in
	 * preferences, so a new screen starts at the stored size.
	 */
	@Test
	public void favoriteIsSavedOnceAndTextSizeCyclesAndIsKept() throws Exception {
		ArticleActivity screen = openNewest().get();

		shadowOf(screen).clickMenuItem(R.id.makeFavorite);
		assertEquals("Article saved to your favorites.", ShadowToast.getTextOfLatestToast());
		ContentItem article = (ContentItem) screen.getIntent().getSerializableExtra("article");
		assertTrue(TestSupport.inject(LocalContentManager.class).isFavoritePresent(article));
		shadowOf(screen).clickMenuItem(R.id.makeFavorite);
		assertEquals("This article is already in your favorites.", ShadowToast.getTextOfLatestToast());

		WebView content = screen.findViewById(R.id.article_content);
		TextSize[] cycle = { TextSize.LARGER, TextSize.SMALLER, TextSize.NORMAL, TextSize.LARGER };
		// The stored ints are 0 for SMALLER, 1 for NORMAL and 2 for LARGER. The first click gives
		// LARGER, and each later click moves on to SMALLER, then NORMAL, then LARGER.
		int[] stored = { 2, 0, 1, 2 };
		for (int i = 0; i < cycle.length; i++) {
			shadowOf(screen).clickMenuItem(R.id.textSize);
			assertEquals(cycle[i], content.getSettings().getTextSize());
			assertEquals(stored[i], screen.getSharedPreferences("OpenForumPreferences", Context.MODE_PRIVATE)
					.getInt("articleFontSize", -1));
		}
		// The latest analytics hit records the text-size change.
		assertTrue(TestSupport.lastHit().contains("&products=;OpenForum:SelfService:ChangeTextSize"));

		// The fresh screen reads the stored 2 and starts at LARGER.
		ArticleActivity again = Robolectric.buildActivity(ArticleActivity.class, screen.getIntent()).setup().get();
		assertEquals(TextSize.LARGER, ((WebView) again.findViewById(R.id.article_content)).getSettings().getTextSize());
	}

	/**
	 * Each registered send target gets its own text: the first the title and the link, the second
	 * the link alone.
	 */
	@Test
	public void shareListsTheSendAppsAndTheChosenOneGetsItsText() throws Exception {
		TestSupport.addSendApp("Twitter", "com.example.twitter");
		TestSupport.addSendApp("Messages", "com.example.messages");
		ArticleActivity screen = openNewest().get();

		shadowOf(screen).clickMenuItem(R.id.shareArticle);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists only the two targets added above. The test expects them in the order
		// they were added.
		assertEquals(2, menu.getListView().getAdapter().getCount());
		shadowOf(menu).clickOnItem(0);
		Intent tweet = nextStarted(screen);
		assertEquals("com.example.twitter.SendActivity", tweet.getComponent().getClassName());
		assertEquals("Five Ways to Stretch Your Cash Flow This Quarter http://www.openforum.com/articles/1001",
				tweet.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(screen).clickMenuItem(R.id.shareArticle);
		menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(1);
		Intent message = nextStarted(screen);
		assertEquals("com.example.messages.SendActivity", message.getComponent().getClassName());
		assertEquals("http://www.openforum.com/articles/1001", message.getStringExtra(Intent.EXTRA_TEXT));
		// The share to the second target is reported to analytics as Others.
		assertTrue(TestSupport.lastHit().contains("&prop15=Others&"));
	}
}
