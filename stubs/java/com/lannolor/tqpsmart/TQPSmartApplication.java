/*
 * Stand-in for the TQP Smart billing SDK (the billing service is not rebuilt here). The goods
 * come from virtual_goods.txt beside it (id;quantity;tariff;currency a line). No payment is
 * ever made: every purchase is answered unpaid. Each call logs one line under "TQPSmart".
 */
package com.lannolor.tqpsmart;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TQPSmartApplication {
	public static final String TAG = "TQPSmart";
	/** The status every purchase gets: not paid. */
	public static final int STATUS_NOT_PAID = 2;

	public static boolean CLEAR_CACHE = false;

	private static TQPSmartApplication instance;

	private final Activity activity;
	private final String sid = UUID.randomUUID().toString();
	private final List<PaymentListener> listeners = new ArrayList<PaymentListener>();

	private TQPSmartApplication(Activity activity) {
		this.activity = activity;
	}

	/** One shared instance for the activity it was last asked with. */
	public static synchronized TQPSmartApplication getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new TQPSmartApplication(activity);
		}
		return instance;
	}

	public void addPaymentListener(PaymentListener listener) {
		listeners.add(listener);
	}

	public VirtualGoodDetails[] getVirtualGoodDetails() {
		List<VirtualGoodDetails> goods = new ArrayList<VirtualGoodDetails>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TQPSmartApplication.class.getResourceAsStream("virtual_goods.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split(";");
				if (f.length == 4) {
					goods.add(new VirtualGoodDetails(f[0], f[1], f[2], f[3]));
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "virtual goods not read", e);
		}
		return goods.toArray(new VirtualGoodDetails[0]);
	}

	public void showVirtualGoodPaymentDialog(VirtualGoodDetails good) {
		Log.i(TAG, "payment " + good.getId() + " " + good.getTariff() + " " + good.getCurrency() + ": not paid");
		for (PaymentListener listener : listeners) {
			listener.notifyPaymentStatus(STATUS_NOT_PAID);
		}
	}

	public String getSID() {
		return sid;
	}

	public void notifyQuit() {
		Log.i(TAG, "notifyQuit");
	}

	public void showAdvertisementDialog(boolean show) {
		Log.i(TAG, "showAdvertisementDialog " + show);
	}
}
