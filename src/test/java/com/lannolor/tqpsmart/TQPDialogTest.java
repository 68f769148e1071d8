/*
 * Tests TQPDialog shown over a TQPSmartActivity: the URL its web view loads, the cache mode picked
 * by the online flag, the padding of the web view's container for the screen's size and
 * orientation, and how back presses depend on the current billing action and the disable_back
 * bridge parameter. One listener counts cancels within a case.
 */
package com.lannolor.tqpsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltera.warshipslivepremium.Game;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TQPDialogTest {
	private static final String URL = "https://payment.example/vg?id=gold_100";

	private TQPSmartActivity billing;
	/**
	 * JUnit creates a new instance for each case, so this count starts at zero every time.
	 */
	private int cancels;
	private final DialogListener listener = new DialogListener() {
		@Override
		public void onCancel() {
			cancels++;
		}
	};

	@Before
	public void startBilling() {
		billing = Robolectric.buildActivity(TQPSmartActivity.class).setup().get();
	}

	/**
	 * Shows a dialog, finds its web view by walking the window's view tree, and checks it loaded
	 * the URL.
	 */
	private WebView show(boolean online) {
		TQPDialog dialog = new TQPDialog(billing, URL, listener, online);
		dialog.show();
		WebView web = Game.webView(dialog.getWindow().getDecorView());
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		return web;
	}

	private static void assertPadding(int horizontal, int vertical, View container) {
		assertEquals(Arrays.asList(horizontal, vertical, horizontal, vertical), Arrays.asList(container.getPaddingLeft(),
				container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom()));
	}

	@Test
	public void smallPortraitScreenOnline() {
		WebView web = show(true);
		assertEquals(WebSettings.LOAD_NORMAL, web.getSettings().getCacheMode());
		// On the default portrait screen the container has no side padding and 30 pixels at top
		// and bottom.
		assertPadding(0, 30, (View) web.getParent());
		// the dialog's content shows the background art from the assets
		assertTrue(((View) web.getParent().getParent()).getBackground() instanceof BitmapDrawable);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void wideLandscapeScreenOffline() {
		WebView web = show(false);
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
		// A w640dp landscape screen gives 12 pixels at the sides and 20 at top and bottom.
		assertPadding(12, 20, (View) web.getParent());
	}

	@Test
	public void backClosesTransactionUnlessDisabledElseDismisses() {
		TQPDialog dialog = new TQPDialog(billing, URL, listener, true);
		dialog.show();
		// During a VG transaction with back allowed, back sends close through doAction instead of
		// dismissing the dialog.
		billing._currentActionType = "tqp_vg_transact";
		JSBridge.getInstance().setParam("disable_back", "false");
		dialog.onBackPressed();
		assertEquals(Collections.singletonList("doAction close"), Game.logs(TQPSmartApplication.TAG));
		assertFalse(billing.DISABLE_BACK_BUTTON);

		// With disable_back true, back only sets the flag: no new log line and the dialog stays
		// shown.
		JSBridge.getInstance().setParam("disable_back", "true");
		dialog.onBackPressed();
		assertTrue(billing.DISABLE_BACK_BUTTON);
		assertEquals(1, Game.logs(TQPSmartApplication.TAG).size());
		assertTrue(dialog.isShowing());

		// Outside a transaction back dismisses the dialog; three cancels after three back presses
		// means each press reported one.
		billing._currentActionType = "tqp_vg_info";
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertEquals(3, cancels);
	}
}
