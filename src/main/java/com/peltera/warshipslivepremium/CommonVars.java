package com.peltera.warshipslivepremium;

public class CommonVars {
	// update this to activity name in case UnityPlayerExtended is not used
	public static String MAIN_ACTIVITY_PATH = "com.peltera.warshipslivepremium.UnityPlayerExtended";

	/**
	 * GCMIntentService passes this to its base class as the sender ID.
	 */
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID"; // sendername
	public static String XTIFY_APP_KEY = "YOUR_XTIFY_APP_KEY";

	// android package name
	public static String PACKAGE_NAME = "com.peltera.warshipslivepremium";
}
