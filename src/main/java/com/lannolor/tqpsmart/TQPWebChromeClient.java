package com.lannolor.tqpsmart;

import android.webkit.WebChromeClient;

public class TQPWebChromeClient extends WebChromeClient {
	private final TQPDialog dialog;

	public TQPWebChromeClient(TQPDialog dialog) {
		this.dialog = dialog;
	}
}
