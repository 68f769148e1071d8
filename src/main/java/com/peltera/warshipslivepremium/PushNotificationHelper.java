/*
 * Posts one status-bar notification whose tap opens the game's main activity, registering a
 * notification channel first on Android O and later. Every call uses the same notification id, so
 * a new notification replaces the one shown before.
 */
package com.peltera.warshipslivepremium;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Builds and posts the game's status-bar notification. A tap opens CommonVars.MAIN_ACTIVITY_PATH.
 */
public class PushNotificationHelper {
	private static final String CHANNEL_ID = "game_notifications";
	private static final int NOTIFICATION_ID = 1;

	public static void constructNotification(Context context, String ticker, String title, String text) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent open = new Intent(Intent.ACTION_MAIN);
		open.setClassName(CommonVars.PACKAGE_NAME, CommonVars.MAIN_ACTIVITY_PATH);
		// NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP reuses
		// the game activity when it is already on top.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent;
		// declaring FLAG_IMMUTABLE is required from Android 12.
		PendingIntent tap = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists is allowed on each call; it does not add
			// a second channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notification once it is tapped.
		builder.setSmallIcon(R.drawable.app_icon).setTicker(ticker).setContentTitle(title)
				.setContentText(text).setContentIntent(tap).setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
