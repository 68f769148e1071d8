/*
 * Tests AdvertsHelper's Chartboost and PlayHaven wiring, reading their calls back as log lines
 * under each library's tag with Game.logs. It covers the Chartboost start posted to the main
 * handler and its lifecycle and back forwarding, the fallback from a failed Chartboost ad to
 * PlayHaven, PlayHaven open, show and cancel, the single pending more-games request, and the
 * Android ID getter. The static more-games request is reset before each case because it outlives
 * the activity.
 */
package com.peltera.warshipslivepremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.chartboost.sdk.Chartboost;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest.PHDismissType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertsHelperTest {
	private static final String PLAYHAVEN = PHPublisherContentRequest.TAG;

	@Before
	public void noPendingMoreGames() {
		// A request left over from an earlier case would be reused instead of a new one being
		// sent.
		AdvertsHelper.playHavenMoreGamesRequest = null;
	}

	@Test
	public void chartboostStartsThroughHandlerAndGetsLifecycleAndBack() {
		ActivityController<UnityPlayerExtended> controller = Robolectric.buildActivity(UnityPlayerExtended.class).setup();
		UnityPlayerExtended game = controller.get();
		new AdvertsHelper(game, "cbApp", "cbSignature", "phToken", "phSecret");
		// Nothing is logged yet because the Chartboost start is posted to the main handler and
		// runs only when the looper idles.
		assertTrue(Game.logs(Chartboost.TAG).isEmpty());
		Game.idle();
		assertEquals(Arrays.asList("onCreate UnityPlayerExtended cbApp cbSignature", "startSession"),
				Game.logs(Chartboost.TAG));
		assertEquals("phToken", PHConfig.token);

		// Pause, stop and start: Chartboost is expected to get onStop and onStart but no pause
		// entry.
		controller.pause().stop().start();
		game.onBackPressed();
		List<String> calls = Game.logs(Chartboost.TAG);
		assertEquals(Arrays.asList("onStop UnityPlayerExtended", "onStart UnityPlayerExtended", "onBackPressed"),
				calls.subList(2, calls.size()));
		// Back is passed to Chartboost and still finishes the activity.
		assertTrue(game.isFinishing());
	}

	@Test
	public void failedChartboostAdFallsBackToPlayHaven() {
		UnityPlayerExtended game = Game.start();
		AdvertsHelper ads = new AdvertsHelper(game, "cbApp", "cbSignature", "phToken", "phSecret");
		ads.showChartboostAd("level_end");
		ads.showChartboostMoreApps();
		Game.idle();

		assertTrue(Game.logs(Chartboost.TAG).containsAll(Arrays.asList("showInterstitial level_end", "showMoreApps")));
		// With the Chartboost interstitial failing, the same location goes to PlayHaven: sent with
		// the token, then displayed.
		assertEquals(Arrays.asList("send level_end phToken", "display level_end"), Game.logs(PLAYHAVEN));
	}

	@Test
	public void playHavenOpensAndShowsUnlessStopped() {
		UnityPlayerExtended game = Game.start();
		// The two-argument constructor sets up PlayHaven alone, storing token and secret in
		// PHConfig.
		new AdvertsHelper(game, "phToken", "phSecret");
		assertEquals("phSecret", PHConfig.secret);
		AdvertsHelper.sendPlayHavenOpenRequest();
		AdvertsHelper.showPlayHavenAd("store");
		Game.idle();
		assertEquals(Arrays.asList("open phToken phSecret", "send store phToken", "display store"), Game.logs(PLAYHAVEN));

		AdvertsHelper.showPlayHavenAd("pause");
		// A new helper instance cancels the request made through the static call above, so the
		// pending ad is held outside any one helper.
		new AdvertsHelper(game, "phToken", "phSecret").stopShowingAd();
		Game.idle();
		List<String> calls = Game.logs(PLAYHAVEN);
		assertEquals(Arrays.asList("send pause phToken", "cancel pause"), calls.subList(3, calls.size()));
	}

	@Test
	public void moreGamesKeepsOneRequestUntilDismissedOrOffline() {
		UnityPlayerExtended game = Game.start();
		new AdvertsHelper(game, "phToken", "phSecret");
		AdvertsHelper.showPlayHavenMoreGames();
		PHPublisherContentRequest pending = AdvertsHelper.playHavenMoreGamesRequest;
		// While a request is pending, a second call sends nothing and keeps the same request.
		AdvertsHelper.showPlayHavenMoreGames();
		Game.idle();
		assertEquals(Arrays.asList("send more_games phToken", "display more_games"), Game.logs(PLAYHAVEN));
		assertSame(pending, AdvertsHelper.playHavenMoreGamesRequest);

		// Dismissing clears the pending slot, so the next call can send again.
		pending.dismiss(PHDismissType.CloseButton);
		assertNull(AdvertsHelper.playHavenMoreGamesRequest);

		// With no active network the request is still created, then dropped when the looper runs.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AdvertsHelper.showPlayHavenMoreGames();
		assertNotNull(AdvertsHelper.playHavenMoreGamesRequest);
		Game.idle();
		assertNull(AdvertsHelper.playHavenMoreGamesRequest);
	}

	@Test
	public void androidIdIsTheDevices() {
		UnityPlayerExtended game = Game.start();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		assertEquals("a1b2c3d4", new AdvertsHelper(game, "phToken", "phSecret").getAndroidID());
	}
}
