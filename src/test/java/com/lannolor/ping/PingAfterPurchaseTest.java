/*
 * Checks the purchase pings against a PingServer whose requests list holds each received request's
 * parameters as a map. Each case starts the game, sets the device's Android ID and constructs
 * PingAfterPurchase with the game before any send, since device and locale fields come from that
 * context. The cases cover the start ping, whose reply supplies a usid that later calls reuse, the
 * short purchase report that waits for that usid, the long report that takes the usid as an
 * argument, and the locale and version getters.
 */
package com.lannolor.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.peltera.warshipslivepremium.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.PingServer;

@RunWith(RobolectricTestRunner.class)
public class PingAfterPurchaseTest {
	private PingServer pingServer;
	private Activity game;

	@Before
	public void startGameAndServer() throws Exception {
		pingServer = new PingServer();
		game = Game.start();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
		new PingAfterPurchase(game);
	}

	@After
	public void stopServer() {
		pingServer.stop();
	}

	/**
	 * Most recent request; throws an index error if none has been received.
	 */
	private Map<String, String> lastRequest() {
		return pingServer.requests.get(pingServer.requests.size() - 1);
	}

	@Test
	public void startPingSendsDeviceThenKeepsTheUsid() {
		PingAfterPurchase.sendStartPing(pingServer.address(), "sid7");
		Map<String, String> first = lastRequest();
		// The first start ping carries request type, locale, version, session, app and device
		// fields plus a 13-digit millisecond timestamp, and no usid because none has been received
		// yet.
		assertEquals("iping en en_US 1.4 sid7 1.0 6331 com.peltera.warshipslivepremium device42",
				String.join(" ", first.get("req"), first.get("lang"), first.get("loc"), first.get("ver"),
						first.get("si"), first.get("gv"), first.get("cf"), first.get("ai"), first.get("dt")));
		assertTrue(first.get("ts").matches("\\d{13}"));
		assertFalse(first.containsKey("usid"));

		// The first reply gave usid1; the next start ping sends it back and leaves out the ts and
		// gv fields.
		PingAfterPurchase.sendStartPing(pingServer.address(), "sid7");
		assertEquals("usid1", lastRequest().get("usid"));
		assertFalse(lastRequest().containsKey("ts") || lastRequest().containsKey("gv"));

		// the second reply held no usid; a new instance restores the kept one
		new PingAfterPurchase(game);
		PingAfterPurchase.sendStartPing(pingServer.address(), "sid8");
		assertEquals("usid1", lastRequest().get("usid"));
	}

	@Test
	public void shortPurchaseReportWaitsForUsid() {
		// Before any start ping there is no usid, so the short report is held back and the server
		// receives nothing.
		PingAfterPurchase.sendHttpPost(pingServer.address(), "gold_100", "100", "order9", "game3", "OK", "0.99", "sid7");
		assertTrue(pingServer.requests.isEmpty());

		PingAfterPurchase.sendStartPing(pingServer.address(), "sid7");
		PingAfterPurchase.sendHttpPost(pingServer.address(), "gold_100", "100", "order9", "game3", "OK", "0.99", "sid7");
		Map<String, String> report = lastRequest();
		assertEquals("iap usid1 sid7 6331 en_US 0.99 gold_100 100 OK 1.0 game3 order9",
				String.join(" ", report.get("req"), report.get("usid"), report.get("si"), report.get("cf"),
						report.get("iapcountry"), report.get("iapprice"), report.get("iapvg"), report.get("iapcount"),
						report.get("iapstatus"), report.get("iapappversion"), report.get("iaptransactionid"),
						report.get("iapreceipt")));
	}

	@Test
	public void longPurchaseReportSendsEveryField() {
		// The ten-argument form takes usid and session explicitly, so it sends without a prior
		// start ping and adds gp, payment type, verification status and an iaptime timestamp.
		PingAfterPurchase.sendHttpPost(pingServer.address(), "usid9", "sid7", "777", "gold_500", "500", "order1",
				"game1", "FAILED", "2.99");
		Map<String, String> report = lastRequest();
		assertEquals("iap usid9 sid7 0 777 en_US 2.99 gold_500 500 FAILED 1.0 GC_IAP game1 order1 NOT_VERIFIED",
				String.join(" ", report.get("req"), report.get("usid"), report.get("si"), report.get("gp"),
						report.get("cf"), report.get("iapcountry"), report.get("iapprice"), report.get("iapvg"),
						report.get("iapcount"), report.get("iapstatus"), report.get("iapappversion"),
						report.get("iappaymenttype"), report.get("iaptransactionid"), report.get("iapreceipt"),
						report.get("iapverificationstatus")));
		assertTrue(report.get("iaptime").matches("\\d{13}"));
	}

	/**
	 * The fr-rCA qualifier gives the fr_CA locale, which the getters split into language fr and
	 * country CA; 1.0 is the app's version name.
	 */
	@Test
	@Config(qualifiers = "fr-rCA")
	public void localeAndVersionComeFromTheDevice() {
		assertEquals("fr_CA", PingAfterPurchase.getIapcountry());
		assertEquals("CA", PingAfterPurchase.getCountry());
		assertEquals("fr", PingAfterPurchase.getLanguage());
		assertEquals("1.0", PingAfterPurchase.getVersionName());
	}
}
