/*
 * Drives each plugin feature once, in order, under Robolectric and prints what happened rather
 * than asserting anything. After starting the game activity it covers mail and SMS invites,
 * adverts, the Twitter post flow, push and broadcast notifications, the virtual-goods purchase
 * calls, the payment dialog and the purchase pings. Started intents and posted notifications are
 * read back from Robolectric shadows after Game.idle, so each read follows the calls whose effects
 * it shows. The Twitter and ping sections each bring up a local server and stop it when their
 * section ends.
 */
package com.peltera.warshipslivepremium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lannolor.ping.PingAfterPurchase;
import com.lannolor.tqpsmart.DialogListener;
import com.lannolor.tqpsmart.TQPDialog;
import com.lannolor.tqpsmart.TQPSmartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.PingServer;
import standin.TwitterServer;

/**
 * The start: Unity is not served, so this plays the game scripts' part under Robolectric. It
 * launches UnityPlayerExtended, makes one call per feature and prints every log line (what reached
 * Unity is tagged "Unity") and what Android was asked to show. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * getNextStartedActivity removes each intent from the shadow's queue, so every start is
	 * printed once and a later call shows only newer starts.
	 */
	private static void showStarted(Activity activity) {
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("started: " + intent + " " + intent.getExtras());
		}
	}

	/**
	 * getAllNotifications removes nothing, so a second call prints the earlier notifications again
	 * along with any new ones.
	 */
	private static void showNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			System.out.println("notification: " + n.tickerText + " / " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	@Test
	public void play() throws Exception {
		// Sends Robolectric's log to standard output, so the plugins' log lines appear between the
		// printed results.
		ShadowLog.stream = System.out;
		UnityPlayerExtended game = Game.start();
		System.out.println("game started: " + UnityPlayerExtended.activityStatic);

		new Email().sendMail("friend@example.org", "Join my fleet", "Play Warships Live with me!");
		new SmsInvite().sendInviteSms("Play Warships Live with me!");
		System.out.println("SMS support: " + new SmsInvite().hasSmsSupport());
		// Started intents are read only after Game.idle, so the ones started by the invite calls
		// above are in the queue.
		Game.idle();
		showStarted(game);

		AdvertsHelper ads = new AdvertsHelper(game, "cbAppId", "cbAppSignature", "phToken", "phSecret");
		ads.showChartboostAd("level_end");
		ads.showChartboostMoreApps();
		AdvertsHelper.sendPlayHavenOpenRequest();
		AdvertsHelper.showPlayHavenMoreGames();
		Game.idle();
		AdvertsHelper.showPlayHavenAd("pause");
		ads.stopShowingAd();
		Game.idle();
		System.out.println("device id: " + ads.getAndroidID());

		TwitterServer twitterServer = new TwitterServer();
		// Must run before initTwitter, which builds the twitter4j setup this call is meant to
		// affect.
		twitterServer.pointTwitter4j();
		TwitterUnityPlugin.initTwitter("consumerKey", "consumerSecret");
		TwitterUnityPlugin.postTwitterMessage("I just sank a battleship!");
		// With no stored token, the post opens the authorisation dialog, and its intent carries
		// the request URL in the "requestToken" extra.
		Intent authorise = shadowOf(game).getNextStartedActivity();
		System.out.println("started: " + authorise + " " + authorise.getExtras());
		TwitterDialogActivity dialog = Robolectric.buildActivity(TwitterDialogActivity.class, authorise).setup().get();
		// Handing the web view the request URL plays out the approved page, and the dialog
		// finishing shows that the flow completed.
		Game.webViewOpens(dialog, authorise.getStringExtra("requestToken"));
		System.out.println("dialog finished: " + Game.await(dialog::isFinishing));
		// This post uses the access token stored by the dialog flow, so it opens no dialog.
		TwitterUnityPlugin.postTwitterMessage("And a cruiser!");
		System.out.println("posted on the stand-in: " + twitterServer.statuses);
		twitterServer.stop();

		// A hand-built RECEIVE intent runs straight through handleIntent, and its two extras
		// supply the notification's title and content.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("com.xtify.sdk.NOTIFICATION_TITLE", "Fleet ready")
				.putExtra("com.xtify.sdk.NOTIFICATION_CONTENT", "Your fleet awaits orders")).create().handleIntent();
		showNotifications(game);
		// An explicit broadcast to StatusBarNotification. The Game.idle that follows lets the
		// receiver post before notifications are read again.
		game.sendBroadcast(new Intent(game, StatusBarNotification.class)
				.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TICKER, "Energy full")
				.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TITLE, "Warships Live")
				.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TEXT, "Your energy is full"));
		Game.idle();
		showNotifications(game);

		// These purchase calls show their effects only through the log lines streamed above.
		WrapperInterfaces purchase = new WrapperInterfaces();
		purchase.getVirtualGoodPrices();
		purchase.sendVGsms("gold_100", "100 gold");
		System.out.println("session id: " + purchase.getSID());
		purchase.showAdvertisementDialog(false);
		purchase.notifyQuit();

		TQPSmartActivity billing = Robolectric.buildActivity(TQPSmartActivity.class).setup().get();
		TQPDialog payment = new TQPDialog(billing, "https://payment.example/vg?id=gold_100", new DialogListener() {
			@Override
			public void onCancel() {
				System.out.println("payment dialog cancelled");
			}
		}, true);
		payment.show();
		// Finds the web view inside the dialog's view tree and prints the URL it last loaded.
		System.out.println("payment page: " + shadowOf(Game.webView(payment.getWindow().getDecorView())).getLastLoadedUrl());
		payment.onBackPressed();

		PingServer pingServer = new PingServer();
		// Built with the game as context and then dropped, so only its constructor's effect is
		// kept before the static sends.
		new PingAfterPurchase(game);
		// Both pings carry the same session id from getSID, and the server's recorded requests are
		// printed afterwards.
		PingAfterPurchase.sendStartPing(pingServer.address(), purchase.getSID());
		PingAfterPurchase.sendHttpPost(pingServer.address(), "gold_100", "100", "order1", "game1", "OK", "0.99",
				purchase.getSID());
		System.out.println("pings received: " + pingServer.requests);
		pingServer.stop();
	}
}
