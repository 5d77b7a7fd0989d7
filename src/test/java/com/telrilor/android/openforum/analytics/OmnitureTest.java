/*
 * Checks the analytics hits that the tracker builds, read back through lastHit. A page view from a
 * real screen must carry the account, server, page name, hierarchy and the standing props. A share
 * action is sent as a link hit with its own events and props, and those props must not carry over
 * into the page view that follows.
 */
package com.telrilor.android.openforum.analytics;

import static com.telrilor.android.openforum.TestSupport.lastHit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrilor.android.openforum.TestSupport;
import com.telrilor.android.openforum.activity.FeedbacksupportActivity;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OmnitureTest {

	@Test
	public void pageViewCarriesTheVariablesThatDoPluginsSets() {
		Robolectric.buildActivity(FeedbacksupportActivity.class).setup();
		String hit = lastHit();
		// The hit is passed as the assertion message, so a failure prints the whole hit.
		assertTrue(hit, hit.startsWith("page account=openforumandroid server=stats.content-hub.example"));
		// Fields are matched together with their surrounding & separators, so one field cannot
		// pass by matching a prefix of another, such as prop1 inside prop10.
		assertTrue(hit, hit.contains("&pageName=FeedBack&Support&hier1=US|GlobalWAP|Acq|OPEN|OPENForum&"));
		assertTrue(hit, hit.contains("&prop3=en-US&"));
		assertTrue(hit, hit.contains("&prop10=prospect&"));
		assertTrue(hit, hit.contains("&prop50=OpenForum 1.0&"));
		assertTrue(hit, hit.contains("&eVar45=D=c10&"));
	}

	@Test
	public void shareActionSendsOnlyItsQueuedVariablesThenClearsThem() {
		Robolectric.buildActivity(FeedbacksupportActivity.class).setup();
		ContentItem article = new ContentItem();
		article.setTitle("Cash Flow");
		article.setAuthor("Dana Reyes");
		article.setContentType(ContentType.Videos);
		Omniture omniture = TestSupport.inject(Omniture.class);

		// A video item makes prop11 read Video, and the title is sent with an OF: prefix.
		omniture.trackMenu(Share.Twitter, article);
		String hit = lastHit();
		assertTrue(hit, hit.startsWith("link type=o name=Rich Media Action"));
		assertTrue(hit, hit.contains("&events=event3,event97"));
		assertTrue(hit, hit.contains("&prop15=Twitter&"));
		assertTrue(hit, hit.contains("&prop17=Dana Reyes&"));
		assertTrue(hit, hit.contains("&prop11=Video&"));
		assertTrue(hit, hit.contains("&prop18=OF:Cash Flow&"));
		assertTrue(hit, hit.contains("&prop21=OpenForum:ContentShare&"));
		assertTrue(hit, hit.contains("&prop22=share>Twitter&"));
		// A link hit carries no page name.
		assertFalse(hit, hit.contains("pageName="));

		// The next page view shows that the queued share variables were cleared after sending,
		// because prop15 and prop21 are absent.
		omniture.trackPage(Page.Search);
		hit = lastHit();
		assertEquals(-1, hit.indexOf("prop15="));
		assertEquals(-1, hit.indexOf("prop21="));
		assertTrue(hit, hit.contains("&pageName=Search&"));
	}
}
