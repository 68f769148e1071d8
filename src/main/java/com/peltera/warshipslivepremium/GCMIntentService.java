/*
 * Handles incoming push messages. Each one updates a process-wide badge count and builds a ticker
 * and title that show the count when it exceeds one. It then hands them, with the body text, to
 * PushNotificationHelper. Registration callbacks do nothing and errors are only logged.
 */
package com.peltera.warshipslivepremium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {

	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final int MAX_ATTEMPTS = 5;
	private static final String TAG = "===GCMIntentService===";
	private static final String NOTIFICATION_TITLE = "com.xtify.sdk.NOTIFICATION_TITLE";
	private static final String NOTIFICATION_CONTENT = "com.xtify.sdk.NOTIFICATION_CONTENT";
	/**
	 * Static, so the count carries across messages for the life of the process and starts at zero
	 * in a new one.
	 */
	public static int badge = 0;

	public GCMIntentService() {
		super(CommonVars.SENDER_ID);
	}

	private static final Random random = new Random();

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String badgeText = extras.getString("badge");
		// Null or "+1" increments, a number replaces the count, and anything else increments: from
		// 3, "+1" gives 4, "7" gives 7 and "abc" gives 4.
		if (badgeText == null || badgeText.equals("+1")) {
			badge++;
		} else {
			try {
				badge = Integer.parseInt(badgeText);
			} catch (Exception e) {
				badge++;
			}
		}

		String title = "";
		String tickerText = "";
		if (intent.getExtras().containsKey(NOTIFICATION_TITLE)) {
			// With badge 4 and title Hello, the result is "(4) Hello"; at 1 or less no prefix is
			// added.
			if (badge > 1) {
				tickerText = "(" + badge + ") ";
				title = "(" + badge + ") ";
			}

			tickerText += intent.getExtras().getString(NOTIFICATION_TITLE);
			title += intent.getExtras().getString(NOTIFICATION_TITLE);
		} else {
			// Without a title, both strings become a single space rather than empty.
			tickerText += " ";
			title += " ";
		}

		String text = " ";
		if (intent.getExtras().containsKey(NOTIFICATION_CONTENT))
			text = intent.getExtras().getString(NOTIFICATION_CONTENT);

		PushNotificationHelper.constructNotification(context, tickerText,
				title, text);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

}
