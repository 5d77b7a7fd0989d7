/*
 * Checks the launch path: the package's launcher intent opens the splash screen, which records
 * analytics hits and hands over to the main menu after five seconds. The first launch in the test
 * records a setup event and the second records a launch event, so the first-launch state outlives
 * a screen within one test. Pressing back during the wait stops the hand-over.
 */
package com.telrilor.android.openforum.activity;

import static com.telrilor.android.openforum.TestSupport.hits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telrilor.android.openforum.OpenForumApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void firstLaunchIsTrackedOnceThenSplashPageViewsAndMainMenuOpensAfterFiveSeconds() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof OpenForumApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telrilor.android.openforum");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// The first launch records both the AppSetup event and the ApplicationLaunch page view.
		assertTrue(hits().stream().anyMatch(h -> h.contains("prop21=OpenForum:AppSetup") && h.contains("&products=;OpenForum&")));
		assertTrue(hits().stream().anyMatch(h -> h.startsWith("page") && h.contains("pageName=ApplicationLaunch")));

		// The delay is checked on both sides: at 4.9 s nothing has opened, and at 5 s the menu
		// opens and the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(first.get()).getNextStartedActivity());
		assertFalse(first.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
		assertTrue(first.get().isFinishing());

		// Clearing the log resets what hits() returns, so the checks below see only the second
		// launch.
		ShadowLog.clear();
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// The second launch records AppLaunch instead of AppSetup, because the first-launch state
		// set by the run above is still in place.
		assertFalse(hits().stream().anyMatch(h -> h.contains("AppSetup")));
		assertTrue(hits().stream().anyMatch(h -> h.contains("prop21=OpenForum:AppLaunch")));
		assertTrue(hits().stream().anyMatch(h -> h.startsWith("page") && h.contains("pageName=ApplicationLaunch")));
	}

	@Test
	public void backDuringTheSplashOpensNoMainMenu() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		// Back is pressed and the screen torn down before the delay ends. Idling 6 s then runs
		// anything still pending, and nothing may start the menu.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
