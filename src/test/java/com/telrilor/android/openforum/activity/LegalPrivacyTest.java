/*
 * Checks that each of the five legal-menu rows starts the terms page with a page-type extra, and
 * that the page shows the matching header and title. The first two pages load their url into a web
 * view. The other three embed the url in the title text and have no web view. Without a page type,
 * the page closes during creation.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.android.openforum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegalPrivacyTest {

	@Test
	public void eachOfTheFivePagesShowsItsTitleAndItsPageOrUrl() {
		LegalPrivacyActivity legal = Robolectric.buildActivity(LegalPrivacyActivity.class).setup().get();
		ListView menu = legal.findViewById(R.id.lp_menu_list);
		assertEquals(5, wrapped(menu).getCount());
		String[] urls = legal.getResources().getStringArray(R.array.legal_privacy_url_list);
		// The last three titles embed the url at the same index of the array, so url i belongs to
		// row i.
		String[] titles = { "End User License Agreement", "Additional Software and Content Terms",
				"Read our Terms of Use at " + urls[2], "Read our Terms of Service at " + urls[3],
				"Read our Privacy Statement at " + urls[4] };

		for (int i = 0; i < titles.length; i++) {
			menu.performItemClick(null, i, i);
			// The started intent is fed straight into a new page, so the test covers exactly the
			// extras the menu sends.
			Intent intent = shadowOf(legal).getNextStartedActivity();
			TermsAgreementsStatementsActivity page = Robolectric
					.buildActivity(TermsAgreementsStatementsActivity.class, intent).setup().get();
			// page-type holds a string resource id, and the header must show that string. A
			// missing extra falls back to 0, and getString(0) throws, so this check also fails
			// when the extra is absent.
			assertEquals(legal.getString(intent.getIntExtra("page-type", 0)),
					((TextView) page.findViewById(R.id.header_subTitle)).getText().toString());
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.tas_content_title)).getText().toString());
			WebView web = page.findViewById(R.id.tos_page_content);
			if (i < 2) {
				assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
			} else {
				assertNull(web);
			}
		}
	}

	@Test
	public void noPageTypeClosesAtOnce() {
		// Only create is run, and the screen is already finishing, since the intent carries no
		// page type.
		assertTrue(Robolectric.buildActivity(TermsAgreementsStatementsActivity.class).create().get().isFinishing());
	}
}
