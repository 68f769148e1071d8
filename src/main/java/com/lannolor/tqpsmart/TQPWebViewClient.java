/*
 * Drives TQPDialog's static mSpinner from page-load callbacks, so that spinner must exist before
 * the web view starts loading; the super calls keep default handling.
 */
package com.lannolor.tqpsmart;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows TQPDialog's spinner while a page loads.
 */
public class TQPWebViewClient extends WebViewClient {
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		TQPDialog.mSpinner.show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		TQPDialog.mSpinner.dismiss();
	}
}
