/*
 * Tests the article list screen against the local content server: paging with the load-more
 * footer, topic tabs, listener bookkeeping on the topic strip, and the cache paths in
 * ContentManager. Lists are opened with the filter and refresh flag as intent extras. Their
 * ContentAdapter is reached through the header and footer wrapper. flushCache advances the main
 * looper so that queued cache writes land before a test relies on them.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.waitFor;
import static com.telrilor.android.openforum.TestSupport.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.TestSupport;
import com.telrilor.android.openforum.adapter.ContentAdapter;
import com.telrilor.android.openforum.value.ContentFilter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticlesListActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * setup runs create, start and resume, so a list served from the cache is already filled when
	 * this returns.
	 */
	private static ActivityController<ArticlesListActivity> build(ContentFilter filter, boolean refresh) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlesListActivity.class)
				.putExtra("listFilter", filter).putExtra("refreshList", refresh);
		return Robolectric.buildActivity(ArticlesListActivity.class, intent).setup();
	}

	static ListView open(ContentFilter filter, boolean refresh) {
		return build(filter, refresh).get().findViewById(R.id.content_list);
	}

	/**
	 * The number of listeners of the given kind that the observer holds.
	 */
	private static int listeners(ViewTreeObserver observer, String field) throws Exception {
		// Reads ViewTreeObserver's private listener lists by field name, and calls size through
		// reflection because the list class is internal to the framework.
		Field list = ViewTreeObserver.class.getDeclaredField(field);
		list.setAccessible(true);
		Object listeners = list.get(observer);
		Method size = listeners.getClass().getDeclaredMethod("size");
		size.setAccessible(true);
		return (Integer) size.invoke(listeners);
	}

	static ContentAdapter adapter(ListView list) {
		return (ContentAdapter) wrapped(list);
	}

	/**
	 * Writes the lists that LocalCache has queued.
	 */
	static void flushCache() {
		// Moving the main looper's clock forward one second runs the cache writes that LocalCache
		// queued within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static View loadMore(ListView list) {
		// The position one past the last item is the footer row, which holds the load-more button.
		return list.getAdapter().getView(adapter(list).getCount(), null, list);
	}

	/**
	 * The first two pages fill 10 items each and the third brings 4, for 24 in all. After that
	 * short page the footer is expected to be hidden.
	 */
	@Test
	public void recentListsNewestFirstAndLoadMoreAppendsTheNextPage() throws Exception {
		ListView list = open(ContentFilter.Recent, true);
		ContentAdapter items = adapter(list);
		waitFor(() -> items.getCount() == 10);
		assertEquals("Five Ways to Stretch Your Cash Flow This Quarter", items.getItem(0).getTitle());
		assertEquals("11/28/2026", items.getItem(0).getDisplayDate());
		assertEquals("11/19/2026", items.getItem(9).getDisplayDate());

		loadMore(list).findViewById(R.id.load_more_button).performClick();
		waitFor(() -> items.getCount() == 20);
		assertEquals("The Case for Paying Suppliers Early", items.getItem(10).getTitle());
		assertEquals(View.VISIBLE, loadMore(list).getVisibility());

		loadMore(list).findViewById(R.id.load_more_button).performClick();
		waitFor(() -> items.getCount() == 24);
		assertEquals(View.GONE, loadMore(list).getVisibility());
	}

	/**
	 * Because switching tabs keeps the count at 10, the test waits for the first item's topic to
	 * change instead.
	 */
	@Test
	public void popularListsMostViewedFirstAndATopicTabReloadsThatTopic() throws Exception {
		ListView list = open(ContentFilter.Popular, false);
		ContentAdapter items = adapter(list);
		waitFor(() -> items.getCount() == 10);
		assertEquals("Currency Swings and Your Import Costs", items.getItem(0).getTitle());

		list.getRootView().findViewById(R.id.category_money).performClick();
		waitFor(() -> "Money".equals(items.getItem(0).getTopic()));
		assertEquals(10, items.getCount());
		assertEquals("Reading Your Balance Sheet in Ten Minutes", items.getItem(0).getTitle());
		for (int i = 0; i < items.getCount(); i++) {
			assertEquals("Money", items.getItem(i).getTopic());
		}

		// A failed topic leaves the list empty, and the tab shown before it loads again.
		TestSupport.stopServer();
		// The server is started again even if an assertion fails, so later tests find it running.
		try {
			list.getRootView().findViewById(R.id.category_world).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// The failed load empties the list rather than keeping the earlier topic's items.
			assertEquals(0, items.getCount());
		} finally {
			TestSupport.startServer();
		}
		list.getRootView().findViewById(R.id.category_money).performClick();
		waitFor(() -> items.getCount() == 10);
		assertEquals("Reading Your Balance Sheet in Ten Minutes", items.getItem(0).getTitle());
	}

	/**
	 * Takes the listener counts after the first layout, which registers them. Another layout and a
	 * full restart must not add more.
	 */
	@Test
	public void layoutPassesAndRestartsKeepOneTopicStripListenerEach() throws Exception {
		ActivityController<ArticlesListActivity> controller = build(ContentFilter.Popular, false);
		ViewTreeObserver observer = controller.get().findViewById(R.id.topic_tab).getViewTreeObserver();
		observer.dispatchOnGlobalLayout();
		int layout = listeners(observer, "mOnGlobalLayoutListeners");
		int scroll = listeners(observer, "mOnScrollChangedListeners");

		observer.dispatchOnGlobalLayout();
		controller.pause().stop().restart().resume();
		observer.dispatchOnGlobalLayout();
		assertEquals(layout, listeners(observer, "mOnGlobalLayoutListeners"));
		assertEquals(scroll, listeners(observer, "mOnScrollChangedListeners"));
	}

	/**
	 * The first open fetches the page and the flush writes it. The second open gets it from the
	 * cache during setup, with no toast.
	 */
	@Test
	public void aFirstPageComesFromTheCacheAndRefreshReloadsItWithATimedToast() throws Exception {
		ListView first = open(ContentFilter.Popular, false);
		waitFor(() -> adapter(first).getCount() == 10);
		flushCache();

		// Cached: the list is there as soon as the screen starts.
		ListView cached = open(ContentFilter.Popular, false);
		// There is no wait here, because ContentManager calls the listener directly when it uses
		// the cache.
		assertEquals(10, adapter(cached).getCount());
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		cached.getRootView().findViewById(R.id.content_refresh_icon).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast must read like two-digit month and day and a four-digit year, followed by the
		// time.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Content refreshed at \\d\\d/\\d\\d/\\d{4} .*"));
		assertEquals(10, adapter(cached).getCount());
		assertEquals("Currency Swings and Your Import Costs", adapter(cached).getItem(0).getTitle());
	}

	/**
	 * Two pages are cached first. Offline, even a refresh shows all 20 at once, because a first
	 * page served from the cache runs to the end of the cached list.
	 */
	@Test
	public void offlineTheCachedPagesShowAndAServerErrorToastsTheLoadingError() throws Exception {
		ListView online = open(ContentFilter.Recent, true);
		waitFor(() -> adapter(online).getCount() == 10);
		flushCache();
		loadMore(online).findViewById(R.id.load_more_button).performClick();
		waitFor(() -> adapter(online).getCount() == 20);
		flushCache();

		TestSupport.stopServer();
		try {
			ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo connected = network.getActiveNetworkInfo();
			// The test relies on a null active network being treated as offline.
			shadowOf(network).setActiveNetworkInfo(null);
			ListView offline = open(ContentFilter.Recent, true);
			assertEquals(20, adapter(offline).getCount());
			assertEquals("Five Ways to Stretch Your Cash Flow This Quarter", adapter(offline).getItem(0).getTitle());

			shadowOf(network).setActiveNetworkInfo(connected);
			// The network is back but the server is down, so this fetch fails. The list stays
			// empty and the loading error is shown as a toast.
			ListView failed = open(ContentFilter.Popular, false);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Unable to load content. Please try again later.", ShadowToast.getTextOfLatestToast());
			assertEquals(0, adapter(failed).getCount());
		} finally {
			// Restarted for later tests even if an assertion above fails.
			TestSupport.startServer();
		}
	}
}
