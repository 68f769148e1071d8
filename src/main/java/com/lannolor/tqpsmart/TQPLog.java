/*
 * Writes debug messages for TQP code under one shared tag.
 */
package com.lannolor.tqpsmart;

import android.util.Log;

public class TQPLog {
	private static final String TAG = "TQPDialog";

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
