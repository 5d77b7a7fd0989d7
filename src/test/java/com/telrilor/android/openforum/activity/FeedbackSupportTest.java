/*
 * Exercises the feedback-and-support menu and the screens it opens. Each of the four rows is
 * checked by its label and by what a tap starts: the about screen, the support questions, a mail
 * view intent, or a chooser dialog of the apps that accept a text share. The about and support
 * screens are then built on their own and checked against the app's resources. The share path also
 * checks that exactly one analytics hit is recorded for it.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.wrapped;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSupportTest {

	/**
	 * Returns the text of the TextView with the given id under view. A missing id or a view that
	 * is not a TextView throws.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void theMenuOpensAboutAndSupportAndFeedbackMailsTheTeam() {
		FeedbacksupportActivity screen = Robolectric.buildActivity(FeedbacksupportActivity.class).setup().get();
		ListView menu = screen.findViewById(R.id.feedback_support_menu_list);
		ListAdapter items = wrapped(menu);
		// Order matters here: each label's index is also the position whose tap is checked below.
		String[] labels = { "About", "Support", "Feedback", "Share app" };
		assertEquals(labels.length, items.getCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], text(items.getView(i, null, menu), R.id.info_label));
		}

		// Each tap is read back at once with getNextStartedActivity, which removes the intent from
		// the queue, so the next read sees the next started intent.
		menu.performItemClick(null, 0, 0);
		assertEquals(FeedBackSupportAboutActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 1, 1);
		assertEquals(SupportActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		menu.performItemClick(null, 2, 2);
		// Feedback opens a view intent on a mailto uri that carries a subject and body, not a send
		// intent. The expected string must match the uri exactly, including its literal spaces and
		// newlines.
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:feedback@openforum.com?subject=OpenForum for Android feedback&body=Tell us what you think"
				+ " of the app:\n\nHow we use your information: http://www.openforum.com/privacy/", mail.getDataString());
	}

	@Test
	public void aboutShowsTheVersionAndLoadsTheAboutPage() {
		FeedBackSupportAboutActivity about = Robolectric.buildActivity(FeedBackSupportAboutActivity.class).setup().get();
		// The version text is looked up from the decor view, so it may sit anywhere in the window.
		assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.fb_about_version));
		assertEquals("http://www.openforum.com/about/",
				shadowOf((WebView) about.findViewById(R.id.fb_about_description)).getLastLoadedUrl());
	}

	@Test
	public void supportListsEachQuestionWithItsAnswer() {
		SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
		ListView list = support.findViewById(R.id.fs_support_list);
		ListAdapter items = wrapped(list);
		// Questions and answers come from two parallel string arrays, and row i must pair question
		// i with answer i. The answers array therefore needs at least as many entries as the
		// questions array.
		String[] questions = support.getResources().getStringArray(R.array.fs_support_q_list);
		String[] answers = support.getResources().getStringArray(R.array.fs_support_a_list);
		assertEquals(questions.length, items.getCount());
		for (int i = 0; i < questions.length; i++) {
			View row = items.getView(i, null, list);
			assertEquals(questions[i], text(row, R.id.fs_support_question));
			assertEquals(answers[i], text(row, R.id.fs_support_answer));
		}
	}

	@Test
	public void shareAppListsTheSendAppsAndTheChosenOneGetsItsText() {
		// Two send targets are registered before the screen is built, so the chooser lists exactly
		// 2 apps.
		TestSupport.addSendApp("Facebook", "com.example.facebook");
		TestSupport.addSendApp("Messages", "com.example.messages");
		FeedbacksupportActivity screen = Robolectric.buildActivity(FeedbacksupportActivity.class).setup().get();
		ListView menu = screen.findViewById(R.id.feedback_support_menu_list);

		menu.performItemClick(null, 3, 3);
		AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, apps.getListView().getAdapter().getCount());
		// Picking item 0 starts that app's send activity directly, with the app blurb as the text
		// and a longer line as the subject.
		shadowOf(apps).clickOnItem(0);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.example.facebook.SendActivity", share.getComponent().getClassName());
		assertEquals("business articles and videos for small business owners.", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Try the OpenForum app for Android: business articles and videos for small business owners.",
				share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The whole share flow must record exactly one hit for the ShareApp page.
		assertEquals(1, TestSupport.hits().stream()
				.filter(hit -> hit.contains("&pageName=ShareApp&")).count());
	}
}
