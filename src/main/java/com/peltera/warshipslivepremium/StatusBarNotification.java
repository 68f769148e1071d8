/*
 * Reads three string extras from a broadcast and passes them unchanged to
 * PushNotificationHelper.constructNotification; the placeholder defaults apply only when the
 * intent carries no extras at all.
 */
package com.peltera.warshipslivepremium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * This Broadcast receiver receives the data from the calling application and uses the
 * PushNotificationHelper to construct a Notification.
 * **/
public class StatusBarNotification extends BroadcastReceiver
{
    public static final String INTENT_KEY_NOTIFICATION_TICKER = "ticker";
    public static final String INTENT_KEY_NOTIFICATION_TITLE = "title";
    public static final String INTENT_KEY_NOTIFICATION_TEXT = "text";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String ticker = "Set ticker text.";
        String title = "Set title.";
        String text = "Set text.";

        Bundle bundle = intent.getExtras();
        // When extras exist but a key is missing, Bundle.getString returns null, and that null
        // replaces the default.
        if (bundle != null) {
        	ticker = bundle.getString(INTENT_KEY_NOTIFICATION_TICKER);
        	title = bundle.getString(INTENT_KEY_NOTIFICATION_TITLE);
        	text = bundle.getString(INTENT_KEY_NOTIFICATION_TEXT);
        }
       
        // Construct the notification
        PushNotificationHelper.constructNotification(context, ticker, title, text);
    }
}
