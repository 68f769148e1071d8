/*
 * Tests the Twitter post flow against one local server that twitter4j is pointed at. The first
 * post authorises through TwitterDialogActivity and stores an access token, later posts reuse it,
 * and each failure reaches Unity as a TwitterOnPostFail message. Each case starts the game with
 * Game.start, checks Game.unityMessages against the expected messages, and reads the server's
 * statuses list for what was actually posted. Before every case the statuses list is cleared and
 * the plugin is marked uninitialised, so every case that posts must call initTwitter itself.
 */
package com.peltera.warshipslivepremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import twitter4j.auth.AccessToken;

import java.util.Arrays;
import java.util.Collections;

import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	/**
	 * This is the exact Unity message expected after each accepted post.
	 */
	private static final String SUCCESS = "Plugins/Social TwitterOnPostSuccess OK";
	/**
	 * One server for all cases: twitter4j builds a RequestToken's authorisation URL from the first
	 * configuration made in the process, so a later server's port would not be seen there.
	 */
	private static TwitterServer twitterServer;

	@Before
	public void startServer() throws Exception {
		// The server is static and shared, so the null check creates it only once, in the first
		// case's setup.
		if (twitterServer == null) {
			twitterServer = new TwitterServer();
			twitterServer.pointTwitter4j();
		}
		twitterServer.statuses.clear();
		// Clears the static flag that an earlier case's initTwitter left set, so a case that skips
		// init meets the uninitialised path.
		TwitterUnityPlugin.twitterInitialized = false;
	}

	@AfterClass
	public static void stopServer() {
		twitterServer.stop();
	}

	/** Posts text with no stored token and returns the authorisation dialog it opens. */
	private TwitterDialogActivity postAndOpenDialog(UnityPlayerExtended game, String text) throws Exception {
		TwitterUnityPlugin.initTwitter("consumerKey", "consumerSecret");
		TwitterUnityPlugin.postTwitterMessage(text);
		// The intent is only recorded by the shadow, not launched; building the activity from it
		// is what runs the dialog.
		Intent dialog = shadowOf(game).getNextStartedActivity();
		assertEquals(TwitterDialogActivity.class.getName(), dialog.getComponent().getClassName());
		TwitterDialogActivity activity = Robolectric.buildActivity(TwitterDialogActivity.class, dialog).setup().get();
		// The web view's loaded page must be exactly the request URL passed in the intent.
		assertEquals(dialog.getStringExtra("requestToken"),
				shadowOf(Game.webView(activity.getWindow().getDecorView())).getLastLoadedUrl());
		return activity;
	}

	@Test
	public void postAuthorisesOnceThenPostsWithStoredToken() throws Exception {
		UnityPlayerExtended game = Game.start();
		TwitterDialogActivity dialog = postAndOpenDialog(game, "I sank a battleship");
		Game.webViewOpens(dialog, dialog.getIntent().getStringExtra("requestToken"));
		assertTrue(Game.await(dialog::isFinishing));
		assertEquals(Collections.singletonList(SUCCESS), Game.unityMessages());
		assertEquals(Collections.singletonList("I sank a battleship"), twitterServer.statuses);
		SharedPreferences stored = game.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE);
		// The access token is kept in the "twitter_oauth" preferences under "token"; the check
		// requires only its "access" prefix.
		assertTrue(stored.getString("token", "").startsWith("access"));

		TwitterUnityPlugin.postTwitterMessage("Second victory");
		// No dialog opens this time, because the stored token is used directly.
		assertNull(shadowOf(game).getNextStartedActivity());
		// Posting the same text again is refused by the server, whose message is passed to Unity,
		// and statuses keeps a single copy.
		TwitterUnityPlugin.postTwitterMessage("Second victory");
		assertEquals(Arrays.asList("I sank a battleship", "Second victory"), twitterServer.statuses);
		assertEquals(Arrays.asList(SUCCESS, SUCCESS, "Plugins/Social TwitterOnPostFail Status is a duplicate."),
				Game.unityMessages());
	}

	@Test
	public void postRefusedThroughDialogIsReportedAsFailure() throws Exception {
		UnityPlayerExtended game = Game.start();
		// Seeding the same text makes the post through the dialog a duplicate. That failure
		// reaches Unity as "unknown", yet the token is still stored.
		twitterServer.statuses.add("Already posted");
		TwitterDialogActivity dialog = postAndOpenDialog(game, "Already posted");
		Game.webViewOpens(dialog, dialog.getIntent().getStringExtra("requestToken"));
		assertTrue(Game.await(dialog::isFinishing));
		assertEquals(Collections.singletonList("Plugins/Social TwitterOnPostFail unknown"), Game.unityMessages());
		assertTrue(game.getSharedPreferences("twitter_oauth", Context.MODE_PRIVATE).getString("token", "").startsWith("access"));
	}

	@Test
	public void revokedStoredTokenIsReportedAndForgotten() throws Exception {
		UnityPlayerExtended game = Game.start();
		// Stores a token that the server rejects, so the first post opens no dialog and fails with
		// the server's message.
		UnityPlayerExtended.storeAccessToken(new AccessToken("revoked", "secret"));
		TwitterUnityPlugin.initTwitter("consumerKey", "consumerSecret");
		TwitterUnityPlugin.postTwitterMessage("After revoking");
		assertEquals(Collections.singletonList("Plugins/Social TwitterOnPostFail Invalid or expired token."),
				Game.unityMessages());
		// After that failure the token is forgotten, so the retry falls back to the authorisation
		// dialog and still posts nothing.
		TwitterUnityPlugin.postTwitterMessage("After revoking");
		assertEquals(TwitterDialogActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(twitterServer.statuses.isEmpty());
	}

	@Test
	public void callbackWithoutVerifierIsDenied() throws Exception {
		UnityPlayerExtended game = Game.start();
		TwitterDialogActivity dialog = postAndOpenDialog(game, "Denied post");
		// The callback URL carries "denied" and no verifier, so the dialog finishes, reports the
		// denial and nothing is posted.
		Game.webViewOpens(dialog, UnityPlayerExtended.CALLBACK_URL + "?denied=request1");
		assertTrue(Game.await(dialog::isFinishing));
		assertEquals(Collections.singletonList("Plugins/Social TwitterOnPostFail twitter request denied"),
				Game.unityMessages());
		assertTrue(twitterServer.statuses.isEmpty());
	}

	@Test
	public void postBeforeInitPostsNothing() throws Exception {
		UnityPlayerExtended game = Game.start();
		// Without initTwitter since the reset, the post has no effect at all: no dialog, no Unity
		// message and no status.
		TwitterUnityPlugin.postTwitterMessage("Too early");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(Game.unityMessages().isEmpty());
		assertTrue(twitterServer.statuses.isEmpty());
	}
}
