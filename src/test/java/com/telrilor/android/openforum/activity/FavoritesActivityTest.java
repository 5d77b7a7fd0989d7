/*
 * Checks the favorites screen against the local favorites store, which is filled through the
 * injected LocalContentManager before the screen is built. article makes numbered items, favorites
 * stores the first count of them and opens the screen, and confirmDeletion walks the long-press
 * and confirm-dialog path. The tests cover paging ten at a time with a load-more row, deletion
 * from both the list and the store, and opening an item. They also cover the swap to the
 * zero-favorites text when nothing is left.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.TestSupport;
import com.telrilor.android.openforum.adapter.ContentAdapter;
import com.telrilor.android.openforum.dao.local.LocalContentManager;
import com.telrilor.android.openforum.value.ContentFilter;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	/**
	 * Builds favorite n with an id and url derived from n, so item n can be found again later for
	 * the presence check. The day part is n % 9 + 1, which always gives a single digit from 1 to
	 * 9; for example, n = 12 gives 4.
	 */
	private static ContentItem article(int n) {
		ContentItem item = new ContentItem();
		item.setContentType(ContentType.Articles);
		item.setId("f" + n);
		item.setTitle("Favorite " + n);
		item.setDescription("<p>Saved article " + n + "</p>");
		item.setTopic("Money");
		item.setUrl("/articles/f" + n);
		item.setAuthor("Dana Reyes");
		item.setDisplayDate("2026-11-0" + (n % 9 + 1));
		item.setSource("OPEN Forum");
		return item;
	}

	/**
	 * Inserts favorites 1 through count, or none when count is 0, and only then builds the screen.
	 * The first count of 10 is asserted right after setup without waiting, so the screen has the
	 * stored items as soon as it is built.
	 */
	private static FavoritesActivity favorites(int count) throws Exception {
		LocalContentManager store = TestSupport.inject(LocalContentManager.class);
		for (int n = 1; n <= count; n++) {
			store.insertFavorite(article(n));
		}
		return Robolectric.buildActivity(FavoritesActivity.class).setup().get();
	}

	/**
	 * Calls the long-click listener directly with a null view, so the deletion path must not
	 * depend on the row view. It then presses the dialog's positive button and idles the main
	 * looper, so the toast and the list update have run before the caller checks them.
	 */
	private static void confirmDeletion(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favoritesShowTenAtATimeALongPressDeletesOneAndATapOpensIt() throws Exception {
		FavoritesActivity screen = favorites(12);
		ListView list = screen.findViewById(R.id.favorite_article_list);
		ContentAdapter items = (ContentAdapter) wrapped(list);
		// Only 10 of the 12 favorites are shown, and position 10 of the outer adapter is the
		// load-more row.
		assertEquals(10, items.getCount());
		View loadMore = list.getAdapter().getView(10, null, list);
		// A long press on the load-more row returns false, so that row offers no deletion.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, loadMore, 10, 10));
		loadMore.findViewById(R.id.load_more_button).performClick();
		// Loading more shows the remaining 2 at once, with no wait because the data is local. The
		// load-more row then hides because nothing is left.
		assertEquals(12, items.getCount());
		assertEquals(View.GONE, loadMore.getVisibility());

		// Deleting position 0 removes favorite 1 from the adapter (12 down to 11) and from the
		// store.
		confirmDeletion(list, 0);
		assertEquals("Favorite deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(11, items.getCount());
		assertFalse(TestSupport.inject(LocalContentManager.class).isFavoritePresent(article(1)));
		assertEquals(11, TestSupport.inject(LocalContentManager.class).getAllFavorites().size());

		// After the deletion, position 0 holds favorite 2. The whole item, description included,
		// is passed to the article screen along with the Favorites filter.
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
		ContentItem article = (ContentItem) open.getSerializableExtra("article");
		assertEquals("Favorite 2", article.getTitle());
		assertEquals("<p>Saved article 2</p>", article.getDescription());
		assertEquals(ContentFilter.Favorites, open.getSerializableExtra("articleFilter"));
	}

	@Test
	public void withNoFavoritesOrAfterDeletingTheLastTheZeroTextShows() throws Exception {
		FavoritesActivity none = favorites(0);
		// With nothing stored, the list view is absent from the layout and the zero text is shown
		// instead.
		assertNull(none.findViewById(R.id.favorite_article_list));
		assertEquals(View.VISIBLE, none.findViewById(R.id.zero_favorites_text_view).getVisibility());

		FavoritesActivity one = favorites(1);
		ListView list = one.findViewById(R.id.favorite_article_list);
		assertEquals(View.GONE, one.findViewById(R.id.zero_favorites_text_view).getVisibility());
		// Deleting the only favorite hides the list and shows the zero text without rebuilding the
		// screen.
		confirmDeletion(list, 0);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, one.findViewById(R.id.zero_favorites_text_view).getVisibility());
		assertTrue(TestSupport.inject(LocalContentManager.class).getAllFavorites().isEmpty());
	}
}
