/*
 * Stand-in for the TQP Smart billing SDK's JavaScript bridge (the billing service is not rebuilt
 * here): the page sets parameters through it, and doAction logs one line under "TQPSmart".
 */
package com.lannolor.tqpsmart;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class JSBridge {
	private static final JSBridge instance = new JSBridge();

	private final Map<String, String> params = new HashMap<String, String>();

	public static JSBridge getInstance() {
		return instance;
	}

	@JavascriptInterface
	public synchronized void setParam(String name, String value) {
		params.put(name, value);
	}

	/** What the page set under name, or "" when it set nothing. */
	public synchronized String getParam(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	@JavascriptInterface
	public void doAction(String action) {
		Log.i(TQPSmartApplication.TAG, "doAction " + action);
	}
}
