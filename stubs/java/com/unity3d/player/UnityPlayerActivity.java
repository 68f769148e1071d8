/*
 * Stand-in for the Unity engine's player activity (the engine is a host program and is not
 * rebuilt here): a plain Activity that the plug-in's activity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
