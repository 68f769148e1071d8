/*
 * Wraps two ad services for a host activity: Chartboost commands are posted as bundles to
 * UnityPlayerExtended.mHandler, while PlayHaven requests are built and sent directly. A
 * constructor must run first, because it stores the activity in a static field that every static
 * method reads, and it writes the PlayHaven token and secret into PHConfig. Interstitials share
 * one delegate that reads the showAd flag, so stopShowingAd can cancel a PlayHaven interstitial
 * that has not yet been displayed. More-games requests use a static field that their own delegate
 * clears.
 */
package com.peltera.warshipslivepremium;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;

import org.json.JSONObject;

public class AdvertsHelper {
	// PlayHaven
	public static PHPublisherContentRequest playHavenMoreGamesRequest = null;
	/**
	 * Set by a constructor; every PlayHaven method and getAndroidID read it, so a constructor must
	 * run before any other method here is used.
	 */
	private static Activity staticActivity;

	/**
	 * Placement name of the last interstitial requested; showPlayHavenAd overwrites it on each
	 * call.
	 */
	private static String currentInterstitial = "on_game_start";
	/**
	 * Set true by showPlayHavenAd and false by stopShowingAd, and read only when content is about
	 * to display.
	 */
	private static boolean showAd = false;

	private static PHPublisherContentRequest.ContentDelegate contentDelegate = new PHPublisherContentRequest.ContentDelegate() {
		@Override
		public void willGetContent(PHPublisherContentRequest request) {
		}

		@Override
		public void willDisplayContent(PHPublisherContentRequest request,
				PHContent content) {
			// The cancel comes just before display, so a stopShowingAd call made while the request
			// was still loading suppresses the ad. This delegate is shared by every interstitial
			// request.
			if (!showAd) {
				request.cancel();
			}
		}

		@Override
		public void requestSucceeded(PHAPIRequest request, JSONObject json) {
		}

		@Override
		public void requestFailed(PHAPIRequest request, Exception e) {
		}

		@Override
		public void didDisplayContent(PHPublisherContentRequest request,
				PHContent content) {
		}

		@Override
		public void didDismissContent(PHPublisherContentRequest request,
				PHPublisherContentRequest.PHDismissType type) {
		}
	};

	public AdvertsHelper(Activity currActivity, String chartBoostAppId,
			String chartBoostAppSignature, String playHavenToken,
			String playHavenSecret) {
		staticActivity = currActivity;
		startChartboost(chartBoostAppId, chartBoostAppSignature);
		startPlayHaven(playHavenToken, playHavenSecret);
	}

	/**
	 * Variant without Chartboost: no start message is posted, so only the PlayHaven methods are
	 * set up.
	 */
	public AdvertsHelper(Activity currActivity, String playHavenToken,
			String playHavenSecret) {
		staticActivity = currActivity;
		startPlayHaven(playHavenToken, playHavenSecret);
	}

	// ChartBoost
	private void startChartboost(String chartBoostAppId,
			String chartBoostAppSignature) {
		// Each Chartboost method builds a fresh Message and Bundle. The work happens when the
		// handler processes the message on its own looper thread, not inside this call.
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("start_cb", "xxx");
		b.putString("appId", chartBoostAppId);
		b.putString("appSignature", chartBoostAppSignature);
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	public String getAndroidID() {
		return Settings.Secure.getString(staticActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public void showChartboostAd(String whichInterstitial) {
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("show_ad", whichInterstitial);
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	public void showChartboostMoreApps() {
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("show_more_games", "xxx");
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	public void stopShowingAd() {
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("stop_showing_ad", "xxx");
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
		// The flag is cleared after the stop message is posted. That makes the PlayHaven cancel in
		// willDisplayContent take effect as well.
		showAd = false;
	}

	// PlayHaven
	public static boolean isPlayHavenAvailable() {
		// Only showPlayHavenMoreGames checks this; API levels below 8 (FROYO) report unavailable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			return false;
		return true;
	}

	private void startPlayHaven(String playHavenToken, String playHavenSecret) {
		// These are global static settings, so constructing a second AdvertsHelper replaces the
		// credentials used by all later PlayHaven requests.
		PHConfig.token = playHavenToken;
		PHConfig.secret = playHavenSecret;
	}

	public static void sendPlayHavenOpenRequest() {
		try {
			// The request is built on the UI thread. When called from another thread, the Runnable
			// is posted and runs later, so the catch below covers only the scheduling, not errors
			// inside run().
			staticActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PHPublisherOpenRequest openRequest = new PHPublisherOpenRequest(
							staticActivity);
					openRequest.send();
				}
			});
		} catch (Exception e) {
			System.err.println("Can't send PlayHaven open request. " + e);
		}
	}

	public static void showPlayHavenAd(String whichIntersitial) {
		// showAd is set before send so the shared delegate lets this request display, unless
		// stopShowingAd runs first.
		currentInterstitial = whichIntersitial;
		showAd = true;

		PHPublisherContentRequest playHavenAd = new PHPublisherContentRequest(
				staticActivity, currentInterstitial);
		playHavenAd.setOnContentListener(contentDelegate);
		playHavenAd.send();
	}

	private static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) staticActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network; a connection that is still
		// connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * At most one more-games request exists at a time. The field is cleared on dismiss, on a
	 * failed request, or in willGetContent when offline; until then further calls do nothing.
	 */
	public static void showPlayHavenMoreGames() {
		try {
			if (!isPlayHavenAvailable())
				return;

			// only start a new request when none is pending
			if (playHavenMoreGamesRequest == null) {

				// The field is assigned before send, so a second call that arrives while this
				// request is in flight finds it non-null and returns without sending.
				playHavenMoreGamesRequest = new PHPublisherContentRequest(
						staticActivity, "more_games");

				playHavenMoreGamesRequest
						.setOnContentListener(new PHPublisherContentRequest.ContentDelegate() {

							@Override
							public void willGetContent(
									PHPublisherContentRequest request) {
								Log.d("PH", "willGetContent");
								// without network, allow a later retry
								if (!isOnline()) {
									playHavenMoreGamesRequest = null;
								}

							}

							@Override
							public void willDisplayContent(
									PHPublisherContentRequest request,
									PHContent content) {
								Log.d("PH", "willDisplayContent");
							}

							@Override
							public void requestSucceeded(
									PHAPIRequest request,
									org.json.JSONObject responseData) {
								Log.d("PH", "willDisrequestSucceededplayContent");
							}

							@Override
							public void requestFailed(PHAPIRequest request,
									Exception e) {
								Log.d("PH", "requestFailed");
								playHavenMoreGamesRequest = null;
							}

							@Override
							public void didDisplayContent(
									PHPublisherContentRequest request,
									PHContent content) {
								Log.d("PH", "didDisplayContent");
							}

							@Override
							public void didDismissContent(
									PHPublisherContentRequest request,
									PHPublisherContentRequest.PHDismissType type) {
								Log.d("PH", "didDismissContent");
								playHavenMoreGamesRequest = null;
							}

						});

				playHavenMoreGamesRequest.send();
			}

		} catch (Exception exc) {
			System.out.println("Playhaven error!! " + exc);
			exc.printStackTrace();
		}
	}
}
