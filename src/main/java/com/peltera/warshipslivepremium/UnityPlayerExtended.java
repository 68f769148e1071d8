/*
 * Extends the Unity player activity so that Unity-side code can trigger native actions: SMS and
 * email composers, Chartboost interstitials and more-apps pages, and Twitter posting. Requests
 * arrive as Messages carrying a Bundle on the static mHandler built in onCreate, and each
 * recognised key in one Message runs its own action, so a single Message can trigger several.
 * Chartboost exists only after a start_cb message, and lifecycle and back-key events are forwarded
 * to it from then on. Twitter outcomes go back to the Unity object Plugins/Social through
 * UnitySendMessage.
 */
package com.peltera.warshipslivepremium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class UnityPlayerExtended extends UnityPlayerActivity {

	public static final String EMAIL_ADDRESS = "email_address";
	public static final String EMAIL_SUBJECT = "email_subject";
	public static final String SHOW_SMS = "show_sms";
	public static final String SHOW_EMAIL = "show_email";

	/**
	 * Set by OAuthLogin when no access token is stored; it is static, so it stays set after the
	 * authorisation screen opens.
	 */
	public static RequestToken requestToken;
	private static String currentInterstitial = "on_game_start";
	private static boolean showAd = false;
	private Chartboost cb;
	public Activity activity;
	/**
	 * Static reference to the running activity for static code such as OAuthLogin and
	 * WrapperInterfaces; null until onCreate runs.
	 */
	public static Activity activityStatic;
	public static final String CALLBACK_URL = "twitterplugin://www.gamestudio.example";
	public static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		activityStatic = this;
		// A Handler built with no arguments binds to the looper of the thread running onCreate,
		// the main thread, so messages posted from other threads start their Intents and ad calls
		// on the UI thread.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				Log.d("Unity Plugin", "handleMessage");
				if (msg.getData().containsKey(SHOW_SMS)) {
					Log.d("Unity Plugin", SHOW_SMS);
					String smsInviteMessage = msg.getData().getString(SHOW_SMS);
					// A missing or empty SMS text skips the composer entirely.
					if (smsInviteMessage != null && !smsInviteMessage.equals("")) {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.setType("vnd.android-dir/mms-sms");
						sendIntent.putExtra("sms_body", smsInviteMessage);
						startActivity(sendIntent);
					}

				}

				if (msg.getData().containsKey(SHOW_EMAIL)) {
					Log.d("Unity Plugin", SHOW_EMAIL);
					String emailAdress = msg.getData().getString(EMAIL_ADDRESS);
					String emailSubject = msg.getData().getString(EMAIL_SUBJECT);
					String emailInviteMessage = msg.getData().getString(SHOW_EMAIL);
					// Only the body must be present; a null address or subject is passed into the
					// Intent as it is.
					if (emailInviteMessage != null) {
						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("message/rfc822");
						sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAdress });
						sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
						sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailInviteMessage);
						startActivity(Intent.createChooser(sendIntent, "Send Email"));
					}
				}

				// START CHARTBOOST ADS HANDLER
				if (msg.getData().containsKey("start_cb")) {
					// cb stays null until this message arrives, so show_ad and show_more_games
					// messages must follow a start_cb one.
					cb = Chartboost.sharedChartboost();
					Bundle b = msg.getData();
					String appId = b.getString("appId");
					String appSignature = b.getString("appSignature");
					cb.onCreate(activity, appId, appSignature, chartBoostDelegate);
					cb.startSession();
				}
				// SHOW AD FROM CHARTBOOST OR PLAYHAVEN
				if (msg.getData().containsKey("show_ad")) {
					String interstitial = msg.getData().getString("show_ad");
					showChartboostAd(interstitial);
				}

				// SHOW MORE GAMES FROM CHARTBOOST ONLY
				if (msg.getData().containsKey("show_more_games")) {
					showChartboostMoreApps();
				}

				// Stop showing ad
				if (msg.getData().containsKey("stop_showing_ad")) {
					showAd = false;
				}

			}
		};

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Lifecycle calls reach Chartboost only once a start_cb message has created it.
		if (cb != null) {
			cb.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (cb != null) {
			cb.onStop(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Chartboost gets the back press first; if it reports the press as handled, the activity
		// does not handle it.
		if (cb != null) {
			if (!cb.onBackPressed()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same treatment here: a press Chartboost handles is consumed by
		// returning true before the activity sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK && cb != null) {
			if (cb.onBackPressed())
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Needs cb to exist; the requested location becomes currentInterstitial before the ad is
	 * shown.
	 */
	public void showChartboostAd(String whichIntersitial) {
		showAd = true;
		System.out.println("Chartboost request ad: " + whichIntersitial);
		currentInterstitial = whichIntersitial;
		cb.showInterstitial(currentInterstitial);
	}

	public void showChartboostMoreApps() {
		cb.showMoreApps();
	}

	/* CHARTBOOST DELEGATE METHODS */
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

		// Every should... callback in this delegate answers true, so Chartboost may request and
		// display any interstitial or more-apps page; of the did... callbacks only a failed
		// interstitial load does anything.
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public void didDismissInterstitial(String location) {
		}

		@Override
		public void didCloseInterstitial(String location) {
		}

		@Override
		public void didClickInterstitial(String location) {
		}

		@Override
		public void didShowInterstitial(String location) {
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public void didFailToLoadMoreApps() {
		}

		@Override
		public void didCacheInterstitial(String location) {
		}

		@Override
		public void didFailToLoadInterstitial(String location) {

			// When Chartboost has no ad for this location, the same location is passed to
			// PlayHaven if AdvertsHelper reports it available; otherwise nothing is shown.
			if (AdvertsHelper.isPlayHavenAvailable()) {

				System.out.println("### Chartboost did not find AD, show PlayHaven --> " + location);

				AdvertsHelper.showPlayHavenAd(location);
			}

		}

		@Override
		public void didCacheMoreApps() {
		}

		@Override
		public void didDismissMoreApps() {
		}

		@Override
		public void didCloseMoreApps() {
		}

		@Override
		public void didClickMoreApps() {
		}

		@Override
		public void didShowMoreApps() {
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

	};
	/* END OF CHARTBOOST DELEGATE METHODS */

	/* TWITTER METHODS */
	public static void TwitterOnPostFail(String errorMsg) {
		// Calls the method TwitterOnPostFail on the Unity object Plugins/Social with the error
		// text as its argument.
		UnityPlayer.UnitySendMessage("Plugins/Social", "TwitterOnPostFail", errorMsg);
	}

	public static void TwitterOnPostSuccess() {
		UnityPlayer.UnitySendMessage("Plugins/Social", "TwitterOnPostSuccess", "OK");
	}

	public static void storeAccessToken(AccessToken accessToken) {
		Log.d("twitter", "storeAccessToken");
		TwitterUnityPlugin.storeAccessToken(accessToken);
	}

	private static AccessToken loadAccessToken() {
		Log.d("twitter", "loadAccessToken");
		return TwitterUnityPlugin.loadAccessToken();
	}

	/**
	 * With a stored access token it posts TwitterUnityPlugin.messageToPost and reports success.
	 * Without one it gets a request token for CALLBACK_URL and opens TwitterDialogActivity,
	 * passing the authorisation URL in the extra named requestToken. When the plugin is not
	 * initialised it only logs, and nothing reaches Unity.
	 */
	public static void OAuthLogin() throws TwitterException {
		if (!TwitterUnityPlugin.twitterInitialized) {
			Log.d("twitter", "not initialized");
		} else {
			Twitter twitter = new TwitterFactory(TwitterUnityPlugin.configuration).getInstance();

			try {
				// Success is reported only on the stored-token path; the path that opens the
				// authorisation screen sends nothing to Unity here.
				if (loadAccessToken() != null) {
					twitter.setOAuthAccessToken(loadAccessToken());
					twitter.updateStatus(TwitterUnityPlugin.messageToPost);
					TwitterOnPostSuccess();
				} else {
					// Getting the request token is a network call made on the caller's thread.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					String url = requestToken.getAuthorizationURL();
					Intent in = new Intent(activityStatic, TwitterDialogActivity.class);
					in.putExtra("requestToken", url);
					activityStatic.startActivity(in);
				}
			} catch (TwitterException e) {
				e.printStackTrace();
				// Every failure reaches Unity. A token the server refuses (401) is forgotten, so the
				// next post authorises again.
				if (e.getErrorMessage() != null && e.getErrorMessage().contains("Status is a duplicate."))
					TwitterOnPostFail("Status is a duplicate.");
				else {
					if (e.getStatusCode() == 401)
						storeAccessToken(new AccessToken("", ""));
					TwitterOnPostFail(e.getErrorMessage() != null ? e.getErrorMessage() : "unknown");
				}
			}
		}
	}
	/* END OF TWITTER METHODS */

}
