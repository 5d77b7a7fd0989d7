/*
 * Checks the search screen against the local test server. Typing starts a search once the text is
 * long enough, while the Enter key starts one for any text. The progress view shows while the
 * query runs, and afterwards either the result list or the no-results text is visible. Tapping a
 * result opens the article screen with the item and the Search filter.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.waitFor;
import static com.telrilor.android.openforum.TestSupport.wrapped;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.TestSupport;
import com.telrilor.android.openforum.adapter.ContentAdapter;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Started once so that every search in this class reaches the local server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void typedWordsSearchTheServiceAndATapOpensTheResult() throws Exception {
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText text = screen.findViewById(R.id.search_text);
		ListView results = screen.findViewById(R.id.search_result_list);
		View progress = screen.findViewById(R.id.search_progress);
		ContentAdapter items = (ContentAdapter) wrapped(results);

		// Two letters start no search, so the progress view stays hidden.
		text.setText("ca");
		assertEquals(View.GONE, progress.getVisibility());

		// A longer text starts the search. The results are only checked after the progress view
		// hides, because that is when they are in place.
		text.setText("reserve cash");
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(1, items.getCount());
		// The server matches exactly one article for these words.
		assertEquals("Building a Cash Reserve One Month at a Time", items.getItem(0).getTitle());

		results.performItemClick(null, 0, 0);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1007", ((ContentItem) article.getSerializableExtra("article")).getId());
		// The whole item, id included, is passed on together with the Search filter.
		assertEquals(ContentFilter.Search, article.getSerializableExtra("articleFilter"));
	}

	@Test
	public void enterSearchesAndAnUnknownWordShowsTheNoResultsText() throws Exception {
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText text = screen.findViewById(R.id.search_text);
		View progress = screen.findViewById(R.id.search_progress);
		// Two letters are too short to start a search by typing, so here the Enter key alone
		// starts it.
		text.setText("zz");

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The progress view is visible straight after the key event, so the search begins on the
		// main thread and then completes in the background.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.search_noresults).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.search_result_list).getVisibility());
	}
}
