package com.telrilor.android.openforum.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.omniture.AppMeasurement;
import com.telrilor.android.openforum.TestSupport;
import com.telrilor.android.openforum.activity.FeedbacksupportActivity;
import com.telrilor.android.openforum.value.ContentItem;
import com.telrilor.android.openforum.value.ContentType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OmnitureTest {

	private static List<String> hits() {
		return ShadowLog.getLogsForTag(AppMeasurement.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private static String last() {
		List<String> hits = hits();
		return hits.get(hits.size() - 1);
	}

	@Test
	public void pageViewCarriesTheVariablesThatDoPluginsSets() {
		Robolectric.buildActivity(FeedbacksupportActivity.class).setup();
		String hit = last();
		assertTrue(hit, hit.startsWith("page account=openforumandroid server=stats.content-hub.example"));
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

		omniture.trackMenu(Share.Twitter, article);
		String hit = last();
		assertTrue(hit, hit.startsWith("link type=o name=Rich Media Action"));
		assertTrue(hit, hit.contains("&events=event3,event97"));
		assertTrue(hit, hit.contains("&prop15=Twitter&"));
		assertTrue(hit, hit.contains("&prop17=Dana Reyes&"));
		assertTrue(hit, hit.contains("&prop11=Video&"));
		assertTrue(hit, hit.contains("&prop18=OF:Cash Flow&"));
		assertTrue(hit, hit.contains("&prop21=OpenForum:ContentShare&"));
		assertTrue(hit, hit.contains("&prop22=share>Twitter&"));
		assertFalse(hit, hit.contains("pageName="));

		omniture.trackPage(Page.Search);
		hit = last();
		assertEquals(-1, hit.indexOf("prop15="));
		assertEquals(-1, hit.indexOf("prop21="));
		assertTrue(hit, hit.contains("&pageName=Search&"));
	}
}
