/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is a host program and is not rebuilt
 * here). UnitySendMessage hands each message on as one log line under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + " " + method + " " + message);
	}
}
