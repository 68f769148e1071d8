/*
 * Stand-in for the TQP Smart billing SDK's activity (the billing service is not rebuilt here):
 * the one made last, with the action type and back-button flag that TQPDialog reads and sets.
 */
package com.lannolor.tqpsmart;

import android.app.Activity;
import android.os.Bundle;

public class TQPSmartActivity extends Activity {
	private static TQPSmartActivity instance;

	public String _currentActionType = "";
	public boolean DISABLE_BACK_BUTTON = false;

	public static TQPSmartActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}
}
