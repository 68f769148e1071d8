/*
 * Shows the Twitter authorization page in a WebView and watches each page start for the OAuth
 * callback URL. When the callback appears, a background thread trades the verifier for an access
 * token, stores it, posts the pending message and reports success or failure to
 * UnityPlayerExtended. It then calls doFinish, which sends a message to a Handler built in
 * onCreate so the activity is finished on the main thread. A ProgressDialog is shown while
 * ordinary pages load.
 */
package com.peltera.warshipslivepremium;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterDialogActivity extends Activity {

	private LinearLayout mContent;
	private ProgressDialog mSpinner;
	private WebView twitterWebView;
	/**
	 * Static copy of the latest instance, read by the handler to finish it; each onCreate
	 * overwrites it.
	 */
	static Activity activity;

	Handler mHandler;

	/**
	 * Last URL passed to onPageStarted, used to ignore a repeated start event for the same page.
	 */
	String oldUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("twitter", "TwitterDialogActivity onCreate()");
		super.onCreate(savedInstanceState);

		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");

		mContent = new LinearLayout(this);
		mContent.setOrientation(LinearLayout.VERTICAL);
		setUpTwitterWebView();
		addContentView(mContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// The "requestToken" extra holds the URL that is loaded into the web view.
		String authorizationUrl = getIntent().getExtras().getString("requestToken");
		twitterWebView.loadUrl(authorizationUrl);

		activity = this;
		// A no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread. So finish() runs there even though doFinish is called from a worker thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d("Unity Plugin", "handleMessage");
				if (msg.getData().containsKey("finish")) {
					if (activity != null) {
						Log.d("TwitterDialogActivity", "finish");
						activity.finish();
					} else {
						Log.d("TwitterDialogActivity", "finish null");
					}
				}
			}
		};

	}

	private void setUpTwitterWebView() {
		Log.d("twitter", "setUpTwitterWebView");
		twitterWebView = new WebView(this);
		twitterWebView.setVerticalScrollBarEnabled(false);
		twitterWebView.setHorizontalScrollBarEnabled(false);
		twitterWebView.setWebViewClient(new TwitterWebViewClient());
		twitterWebView.getSettings().setJavaScriptEnabled(true);
		twitterWebView.setVisibility(View.VISIBLE);

		mContent.addView(twitterWebView);
	}

	void doFinish() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("finish", 0);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	private class TwitterWebViewClient extends WebViewClient {
		public TwitterWebViewClient() {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Outcome fields written by oauthLinkCapture and read by run() on the same worker thread;
		 * they keep their values across callbacks of this client.
		 */
		String postError;
		boolean postSuccessfull;

		private void postError(String err) {
			postSuccessfull = false;
			postError = err;
		}

		private void oauthLinkCapture(String url) {
			Log.d("twitter", "oauth link capture");

			Uri uri = Uri.parse(url);
			if (uri != null) {
				try {
					String oauth_verifier = uri
							.getQueryParameter("oauth_verifier");

					// Each failure path records a reason through postError and leaves
					// postSuccessfull false, which run() turns into TwitterOnPostFail.
					if (!TwitterUnityPlugin.twitterInitialized) {
						Log.d("twitter", "not initialized");
						postError("twitter not initialized");
					} else {
						Twitter twitter = new TwitterFactory(
								TwitterUnityPlugin.configuration).getInstance();
						if (twitter == null) {
							System.out.println("Twitter not initialized");
							postError("twitter not initialized");
						} else {
							// A missing request token or verifier ends the flow without contacting
							// Twitter.
							if (UnityPlayerExtended.requestToken == null
									|| oauth_verifier == null) {
								System.out.println("Twitter request denied");
								postError("twitter request denied");
							} else {
								AccessToken accessToken = twitter
										.getOAuthAccessToken(
												UnityPlayerExtended.requestToken,
												oauth_verifier);

								// Stored before posting, so a refused post needs no new authorisation.
								UnityPlayerExtended
										.storeAccessToken(accessToken);

								twitter.updateStatus(TwitterUnityPlugin.messageToPost);
								postSuccessfull = true;
								// Cleared only after a successful post, so a failed attempt keeps
								// the message.
								TwitterUnityPlugin.messageToPost = "";
							}
						}
					}
				} catch (TwitterException ex) {
					// On this path neither outcome field is set, so run() reports the earlier
					// recorded error, or "unknown" if none exists.
					Log.e("TwitterException", "" + ex.getMessage());
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			// Only the immediately preceding URL is compared, so a page visited again after
			// another page is handled again.
			if (url.equals(oldUrl)) {
				Log.d("twitter", "page duplicate");
				return;
			} else {
				Log.d("twitter", "page ok");
				oldUrl = url;
			}

			// the OAuth callback URL carries the verifier
			if (url.contains(UnityPlayerExtended.CALLBACK_URL)) {
				// The callback page is hidden and gets no spinner. The token exchange and post are
				// network calls, so they run on a new thread rather than in this callback.
				twitterWebView.setVisibility(View.INVISIBLE);

				Thread t = new Thread() {
					@Override
					public void run() {
						super.run();
						oauthLinkCapture(url);
						if (postSuccessfull) {
							UnityPlayerExtended.TwitterOnPostSuccess();
						} else {
							if (postError != null) {
								UnityPlayerExtended.TwitterOnPostFail(postError);
							} else {
								UnityPlayerExtended.TwitterOnPostFail("unknown");
							}
						}

						doFinish();
					}
				};
				t.start();
			} else {
				super.onPageStarted(view, url, favicon);
				mSpinner.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
		}
	}

}
