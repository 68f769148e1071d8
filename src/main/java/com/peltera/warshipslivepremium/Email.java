/*
 * Lets the game request an email by packing address, subject and body text into a Bundle and
 * posting it to UnityPlayerExtended's handler.
 */
package com.peltera.warshipslivepremium;

import android.os.Bundle;
import android.os.Message;

public class Email {

	public void sendMail(String address, String subject, String emailText) {
		Message msg = UnityPlayerExtended.mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("email_address", address);
		b.putString("email_subject", subject);
		b.putString("show_email", emailText);
		msg.setData(b);
		UnityPlayerExtended.mHandler.sendMessage(msg);
	}

}
