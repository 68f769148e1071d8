/*
 * Tests WrapperInterfaces, which passes billing results to Unity as messages to
 * Plugins/SmartAppPurchaseBehaviour, read back with Game.unityMessages. The static tqpSmart
 * instance is cleared before each case so no billing instance carries over from an earlier one.
 */
package com.peltera.warshipslivepremium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannolor.tqpsmart.TQPSmartApplication;
import com.lannolor.tqpsmart.VirtualGoodDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final String BEHAVIOUR = "Plugins/SmartAppPurchaseBehaviour ";

	private WrapperInterfaces wrapper;

	@Before
	public void startGameAndBilling() {
		WrapperInterfaces.tqpSmart = null;
		Game.start();
		wrapper = new WrapperInterfaces();
	}

	@Test
	public void pricesReachUnityOneGoodEach() {
		wrapper.getVirtualGoodPrices();
		// Each good becomes one AddVirtualGood message of id;quantity;price currency;index, the
		// index counting in the order sent.
		assertEquals(Arrays.asList(BEHAVIOUR + "AddVirtualGood gold_500;500;2.99 EUR;0",
				BEHAVIOUR + "AddVirtualGood gold_100;100;0.99 EUR;1",
				BEHAVIOUR + "AddVirtualGood gold_1200;1200;5.99 EUR;2"), Game.unityMessages());
	}

	@Test
	public void smsPurchaseOfAGoodReportsItsStatus() {
		wrapper.getVirtualGoodPrices();
		wrapper.sendVGsms("gold_100", "100 gold");
		// The purchase is logged as not paid, so Unity gets smsNotify ERROR with that status as
		// the fourth message, after the three prices.
		assertEquals(Arrays.asList("payment gold_100 0.99 EUR: not paid"), Game.logs(TQPSmartApplication.TAG));
		assertEquals(BEHAVIOUR + "smsNotify ERROR " + TQPSmartApplication.STATUS_NOT_PAID,
				Game.unityMessages().get(3));

		// Status 1 reaches Unity as smsNotify OK.
		wrapper.notifyPaymentStatus(1);
		assertEquals(BEHAVIOUR + "smsNotify OK", Game.unityMessages().get(4));
	}

	@Test
	public void sortPutsSmallerQuantitiesFirstKeepingEqualOnesInOrder() {
		VirtualGoodDetails[] goods = { new VirtualGoodDetails("a", "50", "4.99", "EUR"),
				new VirtualGoodDetails("b", "10", "0.99", "EUR"), new VirtualGoodDetails("c", "20", "1.99", "EUR"),
				new VirtualGoodDetails("d", "10", "0.99", "USD") };
		// Sorts in place by quantity; b and d tie at 10 and keep their input order.
		WrapperInterfaces.sortVirtualGoodsByQuantity(goods);
		String[] ids = new String[goods.length];
		for (int i = 0; i < goods.length; i++) {
			ids[i] = goods[i].getId();
		}
		assertArrayEquals(new String[] { "b", "d", "c", "a" }, ids);
	}

	@Test
	public void sessionQuitAndAdvertisementReachBilling() {
		String sid = wrapper.getSID();
		assertFalse(sid.isEmpty());
		// A second WrapperInterfaces returns the same session id.
		assertEquals(sid, new WrapperInterfaces().getSID());
		wrapper.notifyQuit();
		wrapper.showAdvertisementDialog(true);
		assertTrue(Game.logs(TQPSmartApplication.TAG).containsAll(Arrays.asList("notifyQuit", "showAdvertisementDialog true")));
	}
}
