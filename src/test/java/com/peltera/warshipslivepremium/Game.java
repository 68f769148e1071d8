package com.peltera.warshipslivepremium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the game as Android does and reads what reached Unity and the stand-ins. */
public class Game {
	public static UnityPlayerExtended start() {
		return Robolectric.buildActivity(UnityPlayerExtended.class).setup().get();
	}

	/** Runs what was posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The log lines under tag, in order. */
	public static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** "object method message" for each UnitySendMessage, in order. */
	public static List<String> unityMessages() {
		return logs(UnityPlayer.TAG);
	}

	/** Runs the main thread's work until condition holds, for up to ten seconds. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			idle();
		}
		return condition.getAsBoolean();
	}

	/** The first WebView under view. */
	public static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Plays the web view's part: opens url (an http one at its server) and hands the page it is
	 * sent on to the activity's WebViewClient as a started page.
	 */
	public static void webViewOpens(Activity activity, String url) throws IOException {
		String page = url;
		if (url.startsWith("http")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(false);
			if (connection.getResponseCode() / 100 == 3) {
				page = connection.getHeaderField("Location");
			}
			connection.disconnect();
		}
		WebView web = webView(activity.getWindow().getDecorView());
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
	}
}
