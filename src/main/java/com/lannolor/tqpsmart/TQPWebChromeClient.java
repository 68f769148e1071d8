package com.lannolor.tqpsmart;

import android.webkit.WebChromeClient;

/**
 * TQPDialog's chrome client; it hands the dialog in, and the default behaviour serves it.
 */
public class TQPWebChromeClient extends WebChromeClient {
	public TQPWebChromeClient(TQPDialog dialog) {
	}
}
