/*
 * Tests the two ways the game posts a status-bar notification: a push message handed to
 * GCMIntentService, and a broadcast to the StatusBarNotification receiver. Each check expects
 * exactly one notification on an existing channel, so repeated posts within a case must replace
 * the earlier one. Pushes also keep a running count in the static GCMIntentService.badge, which
 * prefixes ticker and title as (n).
 */
package com.peltera.warshipslivepremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void noBadge() {
		// The count is static and would otherwise carry over between cases and shift the numbers
		// in badgeCountsPushes.
		GCMIntentService.badge = 0;
	}

	/** Delivers a GCM message to GCMIntentService as GCM does. */
	private Notification push(String title, String content, String badge) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The badge extra may be null, as the first case passes.
		message.putExtra("badge", badge);
		// Without a title the message carries neither title nor content extra.
		if (title != null) {
			message.putExtra("com.xtify.sdk.NOTIFICATION_TITLE", title);
			message.putExtra("com.xtify.sdk.NOTIFICATION_CONTENT", content);
		}
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		return shown();
	}

	private Notification shown() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		assertEquals(1, all.size());
		// The notification must name a channel that has been registered.
		assertNotNull(manager.getNotificationChannel(all.get(0).getChannelId()));
		return all.get(0);
	}

	private static void assertShows(String ticker, String title, String text, Notification notification) {
		assertEquals(ticker, String.valueOf(notification.tickerText));
		assertEquals(title, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	@Test
	public void pushShowsTitleAndContentAndTapOpensGame() {
		Notification notification = push("Fleet ready", "Your fleet awaits", null);
		assertShows("Fleet ready", "Fleet ready", "Your fleet awaits", notification);
		assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerExtended.class.getName(), tap.getComponent().getClassName());
		assertEquals(CommonVars.PACKAGE_NAME, tap.getComponent().getPackageName());
	}

	@Test
	public void badgeCountsPushes() {
		push("Attack", "Port under attack", "+1");
		// +1 adds to the stored count: the first push left 1, so this one shows (2).
		assertShows("(2) Attack", "(2) Attack", "Port under attack", push("Attack", "Port under attack", "+1"));
		// A plain number replaces the count, giving 5; a non-number such as lots adds one, giving
		// 6.
		assertEquals("(5) Attack", String.valueOf(push("Attack", "Again", "5").tickerText));
		assertEquals("(6) Attack", String.valueOf(push("Attack", "Again", "lots").tickerText));
	}

	@Test
	public void pushWithoutTitleShowsSpaces() {
		// With no title or content every shown text is a single space.
		assertShows(" ", " ", " ", push(null, null, "3"));
	}

	@Test
	public void localNotificationBroadcastShowsItsTextsOrDefaults() {
		Intent broadcast = new Intent(context, StatusBarNotification.class);
		broadcast.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TICKER, "Energy full");
		broadcast.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TITLE, "Warships");
		broadcast.putExtra(StatusBarNotification.INTENT_KEY_NOTIFICATION_TEXT, "Your energy is full");
		context.sendBroadcast(broadcast);
		Game.idle();
		assertShows("Energy full", "Warships", "Your energy is full", shown());

		// A broadcast without extras shows the receiver's default texts.
		context.sendBroadcast(new Intent(context, StatusBarNotification.class));
		Game.idle();
		assertShows("Set ticker text.", "Set title.", "Set text.", shown());
	}
}
