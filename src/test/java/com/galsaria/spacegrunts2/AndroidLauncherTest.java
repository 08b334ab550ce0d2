/*
 * Starts AndroidLauncher under Robolectric and checks the GooglePlay and AdMob objects it creates.
 * When play services are wanted, a package named like them is installed first, so the launcher
 * sees them as present. Any work the launcher posts to the main looper runs only when a test idles
 * that looper, so each call is followed by an idle. The launcher's GooglePlay also has to be the
 * object registered as ArcadeCanvas.mySocial.
 */
package com.galsaria.spacegrunts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galsaria.utils.ArcadeCanvas;
import com.google.android.gms.ads.AdView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Android start under Robolectric, with GooglePlay and AdMob on their service stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	static AndroidLauncher start(boolean playServices) {
		if (playServices) {
			PackageInfo services = new PackageInfo();
			services.packageName = "com.google.android.gms";
			// Registers the package in Robolectric's package manager before the activity is built,
			// because the launcher checks for it while starting.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
		}
		// setup() moves the activity through create, start and resume. The idle then runs whatever
		// those steps posted.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return launcher;
	}

	@Test
	public void withPlayServicesThePlayerIsSignedInAndScoresGoUpAndComeBack() {
		AndroidLauncher launcher = start(true);
		GooglePlay play = launcher.googlePlay;
		assertSame(play, ArcadeCanvas.mySocial);
		assertTrue(play.isConnected());

		play.uploadScore(0, 1234, true);
		// A second, lower score for the same board. The download below must still return only the
		// 1234.
		play.uploadScore(0, 99, true);
		assertTrue(play.doneUploadingScore());
		play.getScores(0);
		// The score download finishes on the main looper, so it must be idled before the results
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(play.doneDownloadingScores());
		assertEquals(1, play.getMaxHighscoreCount());
		assertEquals("Player", play.getHighScoreName(0));
		assertEquals(1234, play.getHighScores(0));

		play.showLeaderboards();
		// showLeaderboards has to start an activity for a result, carrying the leaderboard-view
		// action.
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void withoutPlayServicesNothingIsSignedInOrUploaded() {
		GooglePlay play = start(false).googlePlay;
		assertSame(play, ArcadeCanvas.mySocial);
		assertFalse(play.isConnected());
		play.uploadScore(0, 1234, true);
		assertFalse(play.doneUploadingScore());
	}

	@Test
	public void theBannerShowsInTheLayoutAndHidesAndARewardCountsOnlyOnceTheVideoHasPlayed() {
		AndroidLauncher launcher = start(false);
		launcher.adMob.showBanner();
		shadowOf(Looper.getMainLooper()).idle();
		// The banner is searched among the children of the content view's first child, the game's
		// layout group.
		ViewGroup layout = (ViewGroup) launcher.findViewById(android.R.id.content);
		AdView banner = null;
		ViewGroup game = (ViewGroup) layout.getChildAt(0);
		for (int i = 0; i < game.getChildCount(); i++) {
			if (game.getChildAt(i) instanceof AdView) banner = (AdView) game.getChildAt(i);
		}
		assertTrue("the banner is in the layout", banner != null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		launcher.adMob.hideBanner();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());

		assertTrue(launcher.adMob.hasAwardedAd());
		launcher.adMob.showAwardedAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(launcher.adMob.watchedAwardedAd());
		// Robolectric's clock moves 30 seconds ahead, and only after that does the rewarded video
		// count as watched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(launcher.adMob.watchedAwardedAd());
	}
}
