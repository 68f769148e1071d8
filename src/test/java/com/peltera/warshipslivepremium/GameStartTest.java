/*
 * Checks what starting the game sets up and the mail and SMS invite entry points. The start must
 * leave the activity and a main-looper handler in UnityPlayerExtended's static fields. Invite
 * activity starts are posted and appear only after Game.idle; a null mail body or an empty SMS
 * body starts nothing.
 */
package com.peltera.warshipslivepremium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void gameStartSetsHandlerAndActivity() {
		UnityPlayerExtended game = Game.start();
		assertSame(game, UnityPlayerExtended.activityStatic);
		// The handler must be on the main looper so its posted work runs when a test idles that
		// looper.
		assertSame(game.getMainLooper(), UnityPlayerExtended.mHandler.getLooper());
	}

	@Test
	public void mailInviteOpensSendEmailChooser() {
		UnityPlayerExtended game = Game.start();
		new Email().sendMail("friend@example.org", "Join me", "Play Warships");
		Game.idle();

		// The send intent is wrapped in a chooser titled Send Email, and the target intent travels
		// in EXTRA_INTENT.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] { "friend@example.org" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Join me", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Play Warships", send.getStringExtra(Intent.EXTRA_TEXT));

		// A null body starts no activity.
		new Email().sendMail("friend@example.org", "Join me", null);
		Game.idle();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void smsInviteOpensSmsScreen() {
		UnityPlayerExtended game = Game.start();
		new SmsInvite().sendInviteSms("Play Warships with me");
		Game.idle();

		Intent sms = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("Play Warships with me", sms.getStringExtra("sms_body"));

		// An empty body starts nothing either.
		new SmsInvite().sendInviteSms("");
		Game.idle();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void smsSupportFollowsTelephonyFeature() {
		Game.start();
		// Telephony is toggled after the game starts, and each new SmsInvite reflects the current
		// setting.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertTrue(new SmsInvite().hasSmsSupport());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		assertFalse(new SmsInvite().hasSmsSupport());
	}
}
