/*
 * Stand-in for the Chartboost ad SDK (ad services are not rebuilt here). Each call logs one line
 * under the tag "Chartboost". No ad network is reachable, so every requested ad fails to load.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	public static final String TAG = "Chartboost";

	private static Chartboost shared;

	private ChartboostDelegate delegate;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		Log.i(TAG, "onCreate " + activity.getClass().getSimpleName() + " " + appId + " " + appSignature);
		this.delegate = delegate;
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart " + activity.getClass().getSimpleName());
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
	}

	public boolean onBackPressed() {
		Log.i(TAG, "onBackPressed");
		return false;
	}

	public void showInterstitial(String location) {
		Log.i(TAG, "showInterstitial " + location);
		if (delegate.shouldRequestInterstitial(location)) {
			delegate.didFailToLoadInterstitial(location);
		}
	}

	public void showMoreApps() {
		Log.i(TAG, "showMoreApps");
		if (delegate.shouldRequestMoreApps()) {
			delegate.didFailToLoadMoreApps();
		}
	}
}
