/*
 * Drives the contributor screens under Robolectric against the local test server, which is started
 * once for the class. The list test waits for the adapter to appear. It then checks one row's two
 * text fields and that tapping the row starts the articles screen with that contributor's id and
 * name extras. contributorArticles builds the articles screen straight from those same two extras,
 * and the other tests use it to cover paging, refresh and the empty case. Loading happens off the
 * main thread, so each check on loaded data first polls with waitFor.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.waitFor;
import static com.telrilor.android.openforum.TestSupport.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.TestSupport;
import com.telrilor.android.openforum.adapter.ContentAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContributorsTest {

	/**
	 * Runs once before any test, so every screen in this class loads from the same local server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Builds the articles screen with the same two extras that the contributor list puts on its
	 * intent, so these tests need not go through the list first.
	 */
	private static ListView contributorArticles(String id, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContributorArticlesActivity.class)
				.putExtra("CONTRIBUTOR_ID", id).putExtra("CONTRIBUTOR_NAME", name);
		return Robolectric.buildActivity(ContributorArticlesActivity.class, intent).setup().get()
				.findViewById(R.id.contributor_article_list);
	}

	@Test
	public void contributorsShowNameAndTitleWithCompanyAndATapOpensTheirArticles() throws Exception {
		ContributorsListActivity screen = Robolectric.buildActivity(ContributorsListActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.contributors_list);
		waitFor(() -> list.getAdapter() != null);
		// Counts are read through wrapped(list) rather than list.getAdapter(). In the articles
		// tests the outer adapter also serves an extra load-more row, which would skew the count.
		ListAdapter contributors = wrapped(list);
		assertEquals(3, contributors.getCount());
		View row = contributors.getView(1, null, list);
		assertEquals("Marcus Lee", ((TextView) row.findViewById(R.id.contributor_name)).getText().toString());
		assertEquals("Chief Executive Officer, Lee Logistics",
				((TextView) row.findViewById(R.id.contributor_detail)).getText().toString());

		// Position 1 is the second row, so the started intent must carry that row's contributor,
		// whose id is u2.
		list.performItemClick(row, 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContributorArticlesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("u2", next.getStringExtra("CONTRIBUTOR_ID"));
		assertEquals("Marcus Lee", next.getStringExtra("CONTRIBUTOR_NAME"));
	}

	@Test
	public void aContributorsArticlesLoadMoreAndRefresh() throws Exception {
		ListView list = contributorArticles("u1", "Dana Reyes");
		ContentAdapter articles = (ContentAdapter) wrapped(list);
		// The first page holds ten items, and every one of them is by the requested contributor.
		waitFor(() -> articles.getCount() == 10);
		for (int i = 0; i < 10; i++) {
			assertEquals("Dana Reyes", articles.getItem(i).getAuthor());
		}

		// Position 10 is one past the ten loaded items, so the outer adapter renders the load-more
		// row there. Clicking it fetches the next page, which brings the count to 11.
		list.getAdapter().getView(10, null, list).findViewById(R.id.load_more_button).performClick();
		waitFor(() -> articles.getCount() == 11);

		// Refresh reloads from scratch. Once its toast appears, the count is back to one page of
		// 10 and the extra item is gone.
		list.getRootView().findViewById(R.id.content_refresh_icon).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Content refreshed at "));
		assertEquals(10, articles.getCount());
	}

	@Test
	public void aContributorWithoutArticlesToastsNoContent() throws Exception {
		// An unknown id yields no articles, so a toast appears instead of rows.
		ListView list = contributorArticles("nobody", "No Body");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No content available.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, wrapped(list).getCount());
	}
}
