/*
 * Checks the dashboard grid and the navigation in the shared header and footer. Every grid cell is
 * tapped in order and the screen it starts is compared. The first two cells both open the article
 * list but with different filters. Recycling in the grid adapter is checked too. The second test
 * uses the feedback screen only as a host for the common header logo, legal footer icon and search
 * key.
 */
package com.telrilor.android.openforum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.value.ContentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Takes the next intent the activity started off the queue, or null if it started none.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachDashboardCellStartsItsScreen() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		GridView grid = menu.findViewById(R.id.MainMenu);
		Class<?>[] screens = { ArticlesListActivity.class, ArticlesListActivity.class, ContributorsListActivity.class,
				FavoritesActivity.class, FeedbacksupportActivity.class, LegalPrivacyActivity.class };
		assertEquals(screens.length, grid.getAdapter().getCount());

		Intent[] started = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			// Each start is read right after its tap, so started[i] always pairs with cell i.
			grid.performItemClick(grid.getChildAt(i), i, i);
			started[i] = next(menu);
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		// Cell 0 opens the Recent list and asks for a fresh load, while cell 1 opens Popular.
		assertEquals(ContentFilter.Recent, started[0].getSerializableExtra("listFilter"));
		assertTrue(started[0].getBooleanExtra("refreshList", false));
		assertEquals(ContentFilter.Popular, started[1].getSerializableExtra("listFilter"));

		// The view made for cell 0 is passed back as convertView for cell 1. The reused view must
		// show cell 1's icon, so the adapter has to rebind the image rather than keep the old one.
		View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		ImageView icon = recycled.findViewById(R.id.icon_image);
		assertEquals(R.drawable.dashboard_popular, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void headerLogoFooterLinkAndSearchKeyOpenTheirScreens() {
		FeedbacksupportActivity screen = Robolectric.buildActivity(FeedbacksupportActivity.class).setup().get();

		screen.findViewById(R.id.global_header_id).performClick();
		Intent home = next(screen);
		assertEquals(MainMenu.class.getName(), home.getComponent().getClassName());
		// The logo returns to the main menu with CLEAR_TOP, so screens above it on the back stack
		// are dropped rather than stacked again.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		screen.findViewById(R.id.legal_privacy_icon).performClick();
		assertEquals(LegalPrivacyActivity.class.getName(), next(screen).getComponent().getClassName());

		// The search key is routed to the app's own search screen.
		screen.onSearchRequested();
		assertEquals(SearchActivity.class.getName(), next(screen).getComponent().getClassName());
	}
}
