/*
 * Forwards SMS invite text to UnityPlayerExtended's handler under the show_sms key. Also reports
 * whether the device has telephony, which needs UnityPlayerExtended.activityStatic to be set
 * first.
 */
package com.peltera.warshipslivepremium;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

public class SmsInvite {
	public void sendInviteSms(String smsDesc) {
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("show_sms", smsDesc);
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

	public boolean hasSmsSupport() {
		return UnityPlayerExtended.activityStatic.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
}
